/*
 * Holds one card row's views: the simulate button and its wrapper, plus title and summary texts.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public final class CardViewHolder2 {
    public ImageButton simulateButton;
    public TextView title;
    public TextView summary;
    public View simulateWrap;
}

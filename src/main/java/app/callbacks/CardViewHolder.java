/*
 * Holds the views of one card row, found once when MainCardAdapter inflates the row and kept as
 * its tag so recycled rows reuse them.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class CardViewHolder
{
    public CardView cardContent;
    public View cardStyle;
    public TextView cardName;
    public TextView cardId;
    public ImageView dragDrop;
    public ImageButton simulateButton;
    public RelativeLayout simulateWrap;

    public CardViewHolder() {}
}

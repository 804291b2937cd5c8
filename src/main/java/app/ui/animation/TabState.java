package app.ui.animation;

import android.animation.Animator;
import android.widget.TextView;

/**
 * A tab strip's state: the shown tab, the running switch animation and the label it clears.
 */
public final class TabState {
    public int currentIndex;
    public Animator activeAnimator;
    public TextView labelView;
}

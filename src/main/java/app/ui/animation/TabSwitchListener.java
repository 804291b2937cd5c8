package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

/**
 * Runs one tab change. It fades in the entering label, then records the new index and clears the
 * running animator only when the animation ends.
 */
public final class TabSwitchListener extends AnimatorListenerAdapter {

    public final TabState owner;
    public final TextView hideView;
    public final TextView showView;
    public final int mode;
    public final int targetIndex;

    public TabSwitchListener(TabState tabStrip, int tabIndex, TextView leaving, int layoutMode, TextView entering) {
        this.owner = tabStrip;
        this.targetIndex = tabIndex;
        this.hideView = leaving;
        this.mode = layoutMode;
        this.showView = entering;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (this.showView != null) {
            this.showView.setVisibility(View.VISIBLE);
            // The view is made visible but fully transparent, so it does not flash before the
            // animation raises its alpha.
            this.showView.setAlpha(0);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.owner.currentIndex = this.targetIndex;
        this.owner.activeAnimator = null;
        if (this.hideView != null) {
            this.hideView.setVisibility(View.INVISIBLE);
            // In mode 1 the owner's label text is cleared once it is hidden
            if (this.mode == 1) {
                if (this.owner.labelView != null) {
                    this.owner.labelView.setText(null);
                }
            }
        }
        if (this.showView != null) {
            // Translation and alpha are reset because onAnimationEnd also runs after a cancel. The
            // entering view then rests fully shown even if the animation was cut short.
            this.showView.setTranslationY(0);
            this.showView.setAlpha(1);
        }
    }
}

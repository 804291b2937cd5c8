package transition;

import android.view.ViewGroup;

/**
 * Stand-in for AndroidX transition's ViewGroupUtils: hands on to the framework.
 */
public final class ViewGroupCompat {
    public static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        viewGroup.suppressLayout(suppress);
    }
}

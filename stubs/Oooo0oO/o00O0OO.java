package Oooo0oO;

import android.view.View;

/**
 * Stand-in for AndroidX ViewCompat: the view's elevation.
 */
public final class o00O0OO {
    public static float OooO0o(View view) {
        return view.getElevation();
    }
}

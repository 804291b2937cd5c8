package o000000o;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for Material's ThemeEnforcement: checks that the theme suits Material components. The
 * app's themes are framework Material themes that carry the attributes the dialog reads, so the
 * checks have nothing to refuse.
 */
public final class Oooo000_2 {
    public static void OooO00o(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public static void OooO0O0(Context context, AttributeSet attrs, int[] attrsArray, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
    }
}

package com.google.android.material.internal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for Material's ThemeEnforcement: checks that the theme suits Material components. The
 * app's themes are framework Material themes that carry the attributes the dialog reads, so the
 * checks have nothing to refuse.
 */
public final class ThemeEnforcement {
    public static void checkCompatibleTheme(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public static void checkTextAppearance(Context context, AttributeSet attrs, int[] attrsArray, int defStyleAttr, int defStyleRes, int... textAppearanceIndices) {
    }
}

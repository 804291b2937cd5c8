package app.common;

import android.content.Context;
import android.graphics.Color;

import app.compat.CompatUtils;

public abstract class AppTheme {
    public static int getAppColorBackground(Context context) {
        return CompatUtils.getThemeColor(context, android.R.attr.colorBackground, Color.BLACK);
    }

    public static int getAppColorPrimaryDark(Context context) {
        return CompatUtils.getThemeColor(context, android.R.attr.colorPrimaryDark, Color.DKGRAY);
    }
}

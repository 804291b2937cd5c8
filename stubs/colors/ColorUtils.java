package colors;

import android.graphics.Color;

/**
 * Stand-in for AndroidX ColorUtils: alpha compositing and a per-thread XYZ buffer.
 */
public final class ColorUtils {
    public static final ThreadLocal<double[]> TEMP_XYZ = new ThreadLocal<>();

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * Draws foreground over background (source-over).
     */
    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        int a = 0xFF - (((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF);
        if (a == 0) {
            return 0;
        }
        int r = (0xFF * Color.red(foreground) * fgAlpha + Color.red(background) * bgAlpha * (0xFF - fgAlpha)) / (a * 0xFF);
        int g = (0xFF * Color.green(foreground) * fgAlpha + Color.green(background) * bgAlpha * (0xFF - fgAlpha)) / (a * 0xFF);
        int b = (0xFF * Color.blue(foreground) * fgAlpha + Color.blue(background) * bgAlpha * (0xFF - fgAlpha)) / (a * 0xFF);
        return Color.argb(a, r, g, b);
    }
}

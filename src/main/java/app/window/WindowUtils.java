package app.window;

import android.graphics.Color;
import android.view.Window;

public abstract class WindowUtils {
    /**
     * Lets the content show through the navigation bar.
     */
    public static void applyNavigationBarColor(Window window) {
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}

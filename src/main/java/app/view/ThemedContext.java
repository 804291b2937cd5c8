package app.view;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A context with a theme overlay on top of its base theme; themeResId tells which overlay.
 */
public class ThemedContext extends ContextThemeWrapper {
    public final int themeResId;

    public ThemedContext(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}

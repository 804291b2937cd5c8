/*
 * Gives a view a context with its materialThemeOverlay applied. It reads the overlay from the
 * view's attributes, default style attribute and default style resource. If none is set, or the
 * context already carries that overlay, the original context comes back. Otherwise it wraps the
 * context, then re-applies the view's own theme attribute on top so it still wins over the
 * overlay.
 */
package app.theme.overlay;

import app.view.ThemedContext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.yuanwofei.cardemulator.R;

public abstract class ThemeOverlayWrapper {
    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] THEME_OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayResId = array.getResourceId(0, 0);
        array.recycle();
        // Compares overlay resource ids, so nesting views that share the same overlay does not
        // stack a second wrapper.
        boolean alreadyWrapped = context instanceof ThemedContext && ((ThemedContext) context).themeResId == overlayResId;
        if (overlayResId == 0 || alreadyWrapped) {
            return context;
        }

        Context wrapped = new ThemedContext(context, overlayResId);
        array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int androidThemeResId = array.getResourceId(0, 0);
        int appThemeResId = array.getResourceId(1, 0);
        array.recycle();
        // When both are set, android:theme takes precedence over the app's theme attribute.
        int themeResId = androidThemeResId == 0 ? appThemeResId : androidThemeResId;
        if (themeResId != 0) {
            // force=true lets the view's theme replace values the overlay has already set.
            wrapped.getTheme().applyStyle(themeResId, true);
        }
        return wrapped;
    }
}

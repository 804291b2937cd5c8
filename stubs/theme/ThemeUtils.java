package theme;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for Material's MaterialAttributes: resolves a theme attribute.
 */
public final class ThemeUtils {
    /**
     * The attribute's value, or null when the theme does not set it.
     */
    public static TypedValue resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    /**
     * The attribute's value; a theme without it is an error of the component named.
     */
    public static TypedValue resolveAttrByName(int attr, Context context, String componentName) {
        TypedValue value = resolveAttr(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    componentName, context.getResources().getResourceName(attr)));
        }
        return value;
    }
}

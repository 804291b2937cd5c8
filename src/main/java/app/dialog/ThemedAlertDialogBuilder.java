/*
 * Builds Material-styled alert dialogs on top of BaseDialogBuilder. The constructor wraps the
 * context in the Material alert dialog theme overlay. It then reads the four background insets
 * from the alertDialogStyle attributes, swapping start and end in right-to-left layouts, and
 * builds a MaterialShapeDrawable filled with backgroundTint or colorSurface; on API 28 and later
 * the platform corner radius is applied. The setters fill the shared params object before create()
 * is called. create() sets the window background to that drawable inset by the same margins, and
 * attaches an OutsideTouchListener so touches in those margins count as outside touches.
 */
package app.dialog;

import app.alert.BaseDialogBuilder;
import app.alert.PromptDialog;

import app.view.ThemedContext;

import theme.ThemeUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.yuanwofei.cardemulator.R;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import app.theme.overlay.ThemeOverlayWrapper;

import app.nfc.config.AppPrefs;


public final class ThemedAlertDialogBuilder extends BaseDialogBuilder {
    public final Rect insets;
    public final MaterialShapeDrawable background;

    public ThemedAlertDialogBuilder(Context context) {
        // Both helpers resolve materialAlertDialogTheme on the original, unwrapped context. The
        // superclass gets the wrapped context and that theme resource id, or 0 when the attribute
        // is not found.
        super(wrapContext(context), resolveOverlayThemeResId(context));
        Context builderContext = params.context;
        Resources.Theme theme = builderContext.getTheme();
        int[] textAppearanceIndices = new int[0];
        ThemeEnforcement.checkCompatibleTheme(builderContext, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        int[] styleable = R.styleable.MaterialAlertDialog;
        ThemeEnforcement.checkTextAppearance(builderContext, null, styleable, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents,
                textAppearanceIndices);
        TypedArray attributes = builderContext.obtainStyledAttributes(null, styleable, R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
        // Each inset falls back to its mtrl dimension.
        int insetStart = attributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetStart,
                builderContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int insetTop = attributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetTop,
                builderContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int insetEnd = attributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetEnd,
                builderContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int insetBottom = attributes.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetBottom,
                builderContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        attributes.recycle();
        // In right-to-left layouts the start and end insets trade sides
        if (builderContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            int swap = insetEnd;
            insetEnd = insetStart;
            insetStart = swap;
        }
        // The rect stores left, top, right and bottom after any swap. For example, start 24 and
        // end 16 give left 24 and right 16 in left-to-right layouts, but left 16 and right 24 in
        // right-to-left ones.
        insets = new Rect(insetStart, insetTop, insetEnd, insetBottom);
        TypedValue surfaceValue = ThemeUtils.resolveAttrByName(R.attr.colorSurface, builderContext, ThemedAlertDialogBuilder.class.getCanonicalName());
        int surfaceResId = surfaceValue.resourceId;
        // When colorSurface refers to a resource, the color is looked up through
        // AppPrefs.getColor. Otherwise the attribute's raw data is used directly as the color
        // value.
        int surfaceColor = surfaceResId != 0 ? AppPrefs.getColor(builderContext, surfaceResId) : surfaceValue.data;
        // Attributes are obtained again because the first array was recycled; backgroundTint
        // overrides the surface color.
        TypedArray backgroundAttributes = builderContext.obtainStyledAttributes(null, styleable, R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
        int backgroundColor = backgroundAttributes.getColor(R.styleable.MaterialAlertDialog_backgroundTint, surfaceColor);
        backgroundAttributes.recycle();
        MaterialShapeDrawable drawable = new MaterialShapeDrawable(builderContext, null, R.attr.alertDialogStyle,
                R.style.MaterialAlertDialog_MaterialComponents);
        // The elevation overlay is set up here, and the elevation itself is copied from the
        // window's decor view in create().
        drawable.initializeElevationOverlay(builderContext);
        drawable.setFillColor(ColorStateList.valueOf(backgroundColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Use the platform dialog corner radius for all four corners when it is a dimension
            TypedValue cornerValue = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, cornerValue, true);
            // The dimension is computed before the type is checked, but it is only used when the
            // check below passes.
            float cornerRadius = cornerValue.getDimension(params.context.getResources().getDisplayMetrics());
            // Other types or a negative radius leave the shape unchanged.
            if (cornerValue.type == TypedValue.TYPE_DIMENSION && cornerRadius >= 0.0F) {
                // The builder starts from the drawable's current shape model, so only the four
                // corner sizes change and its other shape settings are kept.
                ShapeAppearanceModel shape = drawable.drawableState.shapeAppearanceModel;
                ShapeAppearanceModel.Builder shapeBuilder = new ShapeAppearanceModel.Builder(shape);
                shapeBuilder.topLeftCornerSize = new AbsoluteCornerSize(cornerRadius);
                shapeBuilder.topRightCornerSize = new AbsoluteCornerSize(cornerRadius);
                shapeBuilder.bottomRightCornerSize = new AbsoluteCornerSize(cornerRadius);
                shapeBuilder.bottomLeftCornerSize = new AbsoluteCornerSize(cornerRadius);
                drawable.setShapeAppearanceModel(new ShapeAppearanceModel(shapeBuilder));
            }
        }
        background = drawable;
    }

    /**
     * First wraps the context with the Material theme overlay. When materialAlertDialogTheme
     * resolves to a nonzero id, the result is wrapped again in a ThemedContext using that theme;
     * otherwise the overlay-wrapped context is returned as it is.
     */
    private static Context wrapContext(Context context) {
        TypedValue themeValue = ThemeUtils.resolveAttr(context, R.attr.materialAlertDialogTheme);
        int themeResId = themeValue == null ? 0 : themeValue.data;
        Context themedContext = ThemeOverlayWrapper.wrapWithThemeOverlay(context, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
        return themeResId != 0 ? new ThemedContext(themedContext, themeResId) : themedContext;
    }

    /**
     * Returns the same theme id that wrapContext applies, and 0 when the attribute does not
     * resolve.
     */
    private static int resolveOverlayThemeResId(Context context) {
        TypedValue themeValue = ThemeUtils.resolveAttr(context, R.attr.materialAlertDialogTheme);
        if (themeValue == null) {
            return 0;
        }
        return themeValue.data;
    }

    /**
     * Stores the view and sets viewLayoutResId to 0, so only the view is recorded, not a layout
     * resource.
     */
    public final void setView(View view) {
        params.view = view;
        params.viewLayoutResId = 0;
    }

    @Override
    public final PromptDialog create() {
        PromptDialog dialog = super.create();
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        if (background != null) {
            // The drawable's elevation is set to the decor view's elevation, so the elevation
            // overlay tint matches the window's actual elevation.
            background.setElevation(decorView.getElevation());
        }
        // Wrapping the drawable in an InsetDrawable draws the background only inside the insets,
        // so the margins around it show no background.
        window.setBackgroundDrawable(new InsetDrawable(background, insets.left, insets.top, insets.right, insets.bottom));
        // The listener gets the same rect and uses its left and top values to locate the visible
        // content. A touch in the inset margin is then sent to the dialog as an outside touch.
        decorView.setOnTouchListener(new OutsideTouchListener(dialog, insets));
        return dialog;
    }

    /**
     * The second button is the negative button. Its text is read from the builder context when
     * this method is called.
     */
    public final void setSecondButton(int textResId, DialogInterface.OnClickListener listener) {
        params.negativeText = params.context.getText(textResId);
        params.negativeListener = listener;
    }

    /**
     * The first button is the positive button, with its text read from a resource id.
     */
    public final void setFirstButton(int textResId, DialogInterface.OnClickListener listener) {
        params.positiveText = params.context.getText(textResId);
        params.positiveListener = listener;
    }

    /**
     * The third button is the neutral button, with its text read from a resource id.
     */
    public final void setThirdButton(int textResId, DialogInterface.OnClickListener listener) {
        params.neutralText = params.context.getText(textResId);
        params.neutralListener = listener;
    }

    /**
     * Loads the items from a text array resource and marks the list as single-choice, with
     * selectedIndex stored as the item that starts checked.
     */
    public final void setChoiceItems(int itemsResId, int selectedIndex, DialogInterface.OnClickListener listener) {
        params.items = params.context.getResources().getTextArray(itemsResId);
        params.itemClickListener = listener;
        params.checkedItem = selectedIndex;
        params.singleChoice = true;
    }

    @Override
    public final void setTitle(int textResId) {
        // The title text is resolved from the resource id right away and stored in params.
        params.title = params.context.getText(textResId);
    }
}

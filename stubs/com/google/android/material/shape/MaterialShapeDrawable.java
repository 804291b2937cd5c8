package com.google.android.material.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Stand-in for Material's MaterialShapeDrawable: fills its bounds with a rounded rectangle in the
 * fill colour, with the corners of its shape (drawableState.shapeAppearanceModel).
 */
public class MaterialShapeDrawable extends Drawable {

    /**
     * The drawable's state: its shape.
     */
    public static final class MaterialShapeDrawableState {
        public ShapeAppearanceModel shapeAppearanceModel;
    }

    public final MaterialShapeDrawableState drawableState = new MaterialShapeDrawableState();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float elevation;

    /**
     * Ignores the context, attributes and style arguments and starts with square corners, whereas
     * Material's drawable reads its shape from them.
     */
    public MaterialShapeDrawable(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        drawableState.shapeAppearanceModel = new ShapeAppearanceModel();
    }

    /**
     * Sets up the elevation overlay from the context's theme; the framework draws no overlay.
     */
    public void initializeElevationOverlay(Context context) {
    }

    public void setFillColor(ColorStateList fillColor) {
        // Keeps only the default colour, whereas Material stores the whole list and picks the
        // colour for the drawable's current state.
        paint.setColor(fillColor.getDefaultColor());
        invalidateSelf();
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public void setShapeAppearanceModel(ShapeAppearanceModel shape) {
        drawableState.shapeAppearanceModel = shape;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        ShapeAppearanceModel shape = drawableState.shapeAppearanceModel;
        float tl = shape.topLeft == null ? 0 : shape.topLeft.size;
        float tr = shape.topRight == null ? 0 : shape.topRight.size;
        float br = shape.bottomRight == null ? 0 : shape.bottomRight.size;
        float bl = shape.bottomLeft == null ? 0 : shape.bottomLeft.size;
        Path path = new Path();
        path.addRoundRect(new RectF(getBounds()), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

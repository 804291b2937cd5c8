package o00000o0;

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
 * fill colour, with the corners of its shape (OooO0o_3.OooO00o).
 */
public class OooOOO0_2 extends Drawable {

    /**
     * The drawable's state: its shape.
     */
    public static final class State {
        public OooOo_2 OooO00o;
    }

    public final State OooO0o_3 = new State();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float elevation;

    public OooOOO0_2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        OooO0o_3.OooO00o = new OooOo_2();
    }

    /**
     * Sets up the elevation overlay from the context's theme; the framework draws no overlay.
     */
    public void OooO0oo(Context context) {
    }

    public void OooOO0(ColorStateList fillColor) {
        paint.setColor(fillColor.getDefaultColor());
        invalidateSelf();
    }

    public void OooO(float elevation) {
        this.elevation = elevation;
    }

    public void setShapeAppearanceModel(OooOo_2 shape) {
        OooO0o_3.OooO00o = shape;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        OooOo_2 shape = OooO0o_3.OooO00o;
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

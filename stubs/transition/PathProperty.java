package transition;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

/**
 * Stand-in for AndroidX transition's PathProperty: sets a PointF property at a fraction of the
 * path's length.
 */
public final class PathProperty extends Property<Object, Float> {
    public final Property property;
    public final PathMeasure measure;
    public float fraction;

    public PathProperty(Property property, Path path) {
        super(Float.class, property.getName());
        this.property = property;
        this.measure = new PathMeasure(path, false);
    }

    @Override
    public Float get(Object object) {
        return fraction;
    }

    @Override
    public void set(Object target, Float value) {
        fraction = value;
        float[] pos = new float[2];
        measure.getPosTan(measure.getLength() * value, pos, null);
        // Passes a new PointF on each call, whereas AndroidX reuses one PointF instance.
        property.set(target, new PointF(pos[0], pos[1]));
    }
}

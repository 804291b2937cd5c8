package transition;

import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.util.Property;

/**
 * Stand-in for AndroidX transition's ObjectAnimatorUtils: the framework path animator.
 */
public final class PathAnimatorCompat {
    public static ObjectAnimator create(Object target, Property property, Path path) {
        return ObjectAnimator.ofObject(target, property, null, path);
    }
}

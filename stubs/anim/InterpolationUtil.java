package anim;

/**
 * Stand-in for Material's AnimationUtils: linear interpolation.
 */
public final class InterpolationUtil {
    public static float lerp(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}

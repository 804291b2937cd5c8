package o00000o0;

/**
 * Stand-in for Material's AbsoluteCornerSize: one corner's radius in pixels.
 */
public final class OooO0O0_2 {
    public final float size;

    public OooO0O0_2(float size) {
        this.size = size;
    }
}

package o00000o0;

/**
 * Stand-in for Material's ShapeAppearanceModel.Builder: starts from a shape's corners.
 */
public final class OooOo00_2 {
    public OooO0O0_2 OooO0o0;
    public OooO0O0_2 OooO0o;
    public OooO0O0_2 OooO0oO;
    public OooO0O0_2 OooO0oo;

    public OooOo00_2(OooOo_2 shape) {
        this.OooO0o0 = shape.topLeft;
        this.OooO0o = shape.topRight;
        this.OooO0oO = shape.bottomRight;
        this.OooO0oo = shape.bottomLeft;
    }
}

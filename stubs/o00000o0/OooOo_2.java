package o00000o0;

/**
 * Stand-in for Material's ShapeAppearanceModel: the four corner sizes of a rounded rectangle.
 */
public final class OooOo_2 {
    public final OooO0O0_2 topLeft;
    public final OooO0O0_2 topRight;
    public final OooO0O0_2 bottomRight;
    public final OooO0O0_2 bottomLeft;

    /**
     * Square corners.
     */
    public OooOo_2() {
        this.topLeft = this.topRight = this.bottomRight = this.bottomLeft = new OooO0O0_2(0f);
    }

    public OooOo_2(OooOo00_2 builder) {
        this.topLeft = builder.OooO0o0;
        this.topRight = builder.OooO0o;
        this.bottomRight = builder.OooO0oO;
        this.bottomLeft = builder.OooO0oo;
    }
}

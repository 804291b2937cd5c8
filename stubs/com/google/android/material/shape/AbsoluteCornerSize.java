package com.google.android.material.shape;

/**
 * Stand-in for Material's AbsoluteCornerSize: one corner's radius in pixels.
 */
public final class AbsoluteCornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }
}

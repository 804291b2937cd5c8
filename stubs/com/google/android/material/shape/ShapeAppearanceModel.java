package com.google.android.material.shape;

/**
 * Stand-in for Material's ShapeAppearanceModel: the four corner sizes of a rounded rectangle.
 */
public final class ShapeAppearanceModel {
    public final AbsoluteCornerSize topLeft;
    public final AbsoluteCornerSize topRight;
    public final AbsoluteCornerSize bottomRight;
    public final AbsoluteCornerSize bottomLeft;

    /**
     * Square corners.
     */
    public ShapeAppearanceModel() {
        this.topLeft = this.topRight = this.bottomRight = this.bottomLeft = new AbsoluteCornerSize(0f);
    }

    public ShapeAppearanceModel(Builder builder) {
        this.topLeft = builder.topLeftCornerSize;
        this.topRight = builder.topRightCornerSize;
        this.bottomRight = builder.bottomRightCornerSize;
        this.bottomLeft = builder.bottomLeftCornerSize;
    }

    /**
     * Starts from a shape's corners.
     */
    public static final class Builder {
        public AbsoluteCornerSize topLeftCornerSize;
        public AbsoluteCornerSize topRightCornerSize;
        public AbsoluteCornerSize bottomRightCornerSize;
        public AbsoluteCornerSize bottomLeftCornerSize;

        /**
         * Copies only the four corner sizes, whereas Material's builder also copies the corner and
         * edge treatments.
         */
        public Builder(ShapeAppearanceModel shape) {
            this.topLeftCornerSize = shape.topLeft;
            this.topRightCornerSize = shape.topRight;
            this.bottomRightCornerSize = shape.bottomRight;
            this.bottomLeftCornerSize = shape.bottomLeft;
        }
    }
}

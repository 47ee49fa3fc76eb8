/*
 * Placement options for a floating ad: the largest size to load, the screen corner it anchors to,
 * and the margins from that corner. All values are fixed at build time, with defaults of 180 by
 * 180, BOTTOM_RIGHT, 20 horizontal and 70 vertical. There is no bid factor array, so
 * AbsAdOptions.getBiddingEcpmFactor uses the global factors or 1.0 for this type.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class FloatAdOptions extends AbsAdOptions {
    public final int maxWidth;
    public final int maxHeight;
    public final FloatAdOptions.Gravity gravity;
    public final int xMargin;
    public final int yMargin;

    private FloatAdOptions(FloatAdOptions.Builder builder) {
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.gravity = builder.mGravity;
        this.xMargin = builder.xMargin;
        this.yMargin = builder.yMargin;
    }

    public static enum Gravity {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT;

        private Gravity() {
        }
    }

    public static final class Builder {
        private int maxWidth = 180;
        private int maxHeight = 180;
        private FloatAdOptions.Gravity mGravity;
        private int xMargin;
        private int yMargin;

        public Builder() {
            // These defaults apply unless showLocation is called.
            this.mGravity = FloatAdOptions.Gravity.BOTTOM_RIGHT;
            this.xMargin = 20;
            this.yMargin = 70;
        }

        public FloatAdOptions.Builder loadSize(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * The gravity is stored as given, so passing null stores null.
         */
        public FloatAdOptions.Builder showLocation(FloatAdOptions.Gravity gravity, int xMargin, int yMargin) {
            this.mGravity = gravity;
            this.xMargin = xMargin;
            this.yMargin = yMargin;
            return this;
        }

        /**
         * Keeps the current corner (BOTTOM_RIGHT unless changed earlier) and only moves the
         * margins.
         */
        public FloatAdOptions.Builder showLocation(int xMargin, int yMargin) {
            this.xMargin = xMargin;
            this.yMargin = yMargin;
            return this;
        }

        public final FloatAdOptions build() {
            return new FloatAdOptions(this);
        }
    }
}

// Stand-in for Google Mobile Ads' NativeAdOptions: where the AdChoices icon goes, one image or several.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public final int adChoicesPlacement;
    public final boolean requestMultipleImages;

    private NativeAdOptions(Builder b) {
        adChoicesPlacement = b.adChoicesPlacement;
        requestMultipleImages = b.requestMultipleImages;
    }

    public static class Builder {
        private int adChoicesPlacement;
        private boolean requestMultipleImages;

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public Builder setRequestMultipleImages(boolean multiple) {
            requestMultipleImages = multiple;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}

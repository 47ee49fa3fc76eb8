/*
 * Native ad options: whether only app-install ads are wanted, plus optional bid eCPM factors, both
 * fixed when build is called. MultiAdOptions converts to and from this type while sharing the same
 * factor array.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class NativeAdOptions extends AbsAdOptions {

    public final boolean isOnlyAppInstallAd;
    public final double[] biddingEcpmFactors;

    private NativeAdOptions(Builder builder) {
        this.isOnlyAppInstallAd = builder.isOnlyAppInstallAd;
        this.biddingEcpmFactors = builder.mBiddingEcpmFactors;
    }

    public static final class Builder {
        /**
         * Stays false unless setOnlyAppInstallAd is called.
         */
        private boolean isOnlyAppInstallAd = false;
        private double[] mBiddingEcpmFactors;

        public Builder() {
        }

        public final NativeAdOptions.Builder setOnlyAppInstallAd(boolean onlySendAppInstallAd) {
            this.isOnlyAppInstallAd = onlySendAppInstallAd;
            return this;
        }

        public NativeAdOptions.Builder biddingEcpmFactor(double[] biddingEcpmFactor) {
            this.mBiddingEcpmFactors = biddingEcpmFactor;
            return this;
        }

        public final NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}

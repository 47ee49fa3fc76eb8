/*
 * Banner options holding only bid eCPM factors. build is package-private, so only code in this
 * package, such as MultiAdOptions.toBannerAdOptions, can create one.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class BannerAdOptions extends AbsAdOptions {
    /**
     * May be null, in which case AbsAdOptions.getBiddingEcpmFactor falls back to the global
     * factors.
     */
    public final double[] biddingEcpmFactors;

    private BannerAdOptions(BannerAdOptions.Builder builder) {
        this.biddingEcpmFactors = builder.mBiddingEcpmFactors;
    }

    public static final class Builder {
        private double[] mBiddingEcpmFactors;

        public Builder() {
        }

        public BannerAdOptions.Builder biddingEcpmFactor(double[] biddingEcpmFactor) {
            this.mBiddingEcpmFactors = biddingEcpmFactor;
            return this;
        }

        final BannerAdOptions build() {
            return new BannerAdOptions(this);
        }
    }
}

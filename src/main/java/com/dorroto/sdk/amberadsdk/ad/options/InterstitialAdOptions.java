/*
 * Interstitial options: a switch for the open-ad format plus optional bid eCPM factors, copied
 * from the Builder at build time. When unset, useOpenAds is false and the factors are null.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class InterstitialAdOptions extends AbsAdOptions {
    /**
     * AdMobController reads this for type 3 to choose the open ad instead of a standard
     * interstitial.
     */
    public final boolean useOpenAds;
    public final double[] biddingEcpmFactors;

    private InterstitialAdOptions(Builder builder) {
        this.useOpenAds = builder.mUseOpenAds;
        this.biddingEcpmFactors = builder.mBiddingEcpmFactors;
    }


    public static final class Builder {
        private boolean mUseOpenAds;
        private double[] mBiddingEcpmFactors;

        public Builder() {
        }

        /**
         * @param useOpenAds 是否使用OpenAds
         */
        public Builder useOpenAds(boolean useOpenAds) {
            this.mUseOpenAds = useOpenAds;
            return this;
        }

        /**
         * The array reference is stored, not copied, so later changes the caller makes to the
         * array show through.
         */
        public InterstitialAdOptions.Builder biddingEcpmFactor(double[] biddingEcpmFactor) {
            this.mBiddingEcpmFactors = biddingEcpmFactor;
            return this;
        }

        public final InterstitialAdOptions build() {
            return new InterstitialAdOptions(this);
        }
    }
}

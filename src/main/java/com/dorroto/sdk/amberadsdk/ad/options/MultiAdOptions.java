/*
 * Options for a request that may be served as native or banner, with converters to and from the
 * single-format options. toNativeAdOptions and toBannerAdOptions build new objects from these
 * fields, and fromAdOptions converts the other way. A null input gives a null output. Every
 * conversion passes the bid factor array by reference, so all the resulting objects share one
 * array.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class MultiAdOptions extends AbsAdOptions {

    public final boolean isOnlyAppInstallAd;
    public final double[] biddingEcpmFactors;

    private MultiAdOptions(Builder builder) {
        this.isOnlyAppInstallAd = builder.isOnlyAppInstallAd;
        this.biddingEcpmFactors = builder.mBiddingEcpmFactors;
    }

    /**
     * @param adOptions 不共用
     */
    public static NativeAdOptions toNativeAdOptions(MultiAdOptions adOptions) {
        if (adOptions != null) {
            return new NativeAdOptions.Builder()
                    .setOnlyAppInstallAd(adOptions.isOnlyAppInstallAd)
                    .biddingEcpmFactor(adOptions.biddingEcpmFactors)
                    .build();
        }

        return null;
    }

    /**
     * Only the factors carry over, since banner options have no install-ad flag.
     */
    public static BannerAdOptions toBannerAdOptions(MultiAdOptions adOptions) {
        if (adOptions != null) {
            return new BannerAdOptions.Builder()
                    .biddingEcpmFactor(adOptions.biddingEcpmFactors)
                    .build();
        }

        return null;
    }

    /**
     * Banner input yields isOnlyAppInstallAd false. Interstitial, reward, float or null input
     * yields null. A MultiAdOptions input is returned as the same instance, not a copy.
     */
    public static MultiAdOptions fromAdOptions(AbsAdOptions adOptions) {
        if (adOptions instanceof NativeAdOptions) {
            return new Builder()
                    .setOnlyAppInstallAd(((NativeAdOptions) adOptions).isOnlyAppInstallAd)
                    .biddingEcpmFactor(((NativeAdOptions) adOptions).biddingEcpmFactors)
                    .build();
        } else if (adOptions instanceof BannerAdOptions) {
            return new Builder()
                    .biddingEcpmFactor(((BannerAdOptions) adOptions).biddingEcpmFactors)
                    .build();
        } else if (adOptions instanceof MultiAdOptions) {
            return (MultiAdOptions) adOptions;
        } else {
            return null;
        }
    }

    public static final class Builder {
        private boolean isOnlyAppInstallAd = false;
        private double[] mBiddingEcpmFactors;

        public Builder() {

        }

        public final Builder setOnlyAppInstallAd(boolean onlyAppInstallAd) {
            this.isOnlyAppInstallAd = onlyAppInstallAd;
            return this;
        }

        public MultiAdOptions.Builder biddingEcpmFactor(double[] biddingEcpmFactor) {
            this.mBiddingEcpmFactors = biddingEcpmFactor;
            return this;
        }

        public final MultiAdOptions build() {
            return new MultiAdOptions(this);
        }
    }
}

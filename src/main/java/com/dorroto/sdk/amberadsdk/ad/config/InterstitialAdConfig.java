/*
 * Builds interstitial ad configurations with no extra fields: adTypeId is preset to 3, and
 * getAdOptions exposes the stored options as InterstitialAdOptions.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.ad.options.InterstitialAdOptions;

/**
 * 插屏广告配置
 */
public class InterstitialAdConfig extends BaseAdConfig {

    private InterstitialAdConfig(Builder builder) {
        super(builder);
    }

    public InterstitialAdOptions getAdOptions() {
        // A cast only: null stays null, and options of another type, such as those copied from a
        // banner config by newBuilder(base), throw ClassCastException.
        return (InterstitialAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return (Builder) new Builder().adTypeId(3);
    }

    public static Builder newBuilder(BaseAdConfig base) {
        // Any base type is accepted without a check; every field except adTypeId is carried over,
        // and the base's listener, options and extras objects are shared.
        Builder builder = newBuilder()
                .adStep(base.adStep)
                .adLoadMethod(base.adLoadMethod)
                .adPlatformId(base.adPlatformId)
                .amberAppId(base.amberAppId)
                .amberPlacementId(base.amberPlacementId)
                .sdkAppId(base.sdkAppId)
                .sdkPlacementId(base.sdkPlacementId)
                .ecpm(base.ecpm)
                .listener(base.listener)
                .adOptions(base.adOptions)
                .extras(base.extras);

        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, InterstitialAdConfig> {

        @Override
        public InterstitialAdConfig build() {
            return new InterstitialAdConfig(this);
        }

    }
}

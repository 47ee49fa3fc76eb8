/*
 * Holds a banner ad configuration: the shared fields from BaseAdConfig plus a banner size, filled
 * in through a fluent Builder. newBuilder() starts a builder with adTypeId already 2, the banner
 * value in BaseAdConfig's type list. newBuilder(base) derives a builder from an existing config,
 * so the result is retyped as a banner while keeping the base's ids, eCPM, listener, options and
 * extras.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.ad.options.BannerAdOptions;

/**
 * 横幅广告配置
 */
public class BannerAdConfig extends BaseAdConfig {

    /**
     * Stays 0 when the builder's bannerSize was never set, as happens with a copy from a
     * SimpleAdConfig unless the caller sets it afterwards.
     */
    public final int bannerSize;

    private BannerAdConfig(Builder builder) {
        super(builder);
        this.bannerSize = builder.bannerSize;
    }

    public BannerAdOptions getAdOptions() {
        // A cast only: null is returned as null, and options of another type stored on the builder
        // throw ClassCastException here.
        return (BannerAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return (Builder) new Builder().adTypeId(2);
    }

    public static Builder newBuilder(BaseAdConfig base) {
        // Copies every base field except adTypeId, which stays 2, and shares the base's listener,
        // options and extras objects; a null base throws NullPointerException on the first field
        // read.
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

        // Only banner and simple configs are accepted as sources; a simple one leaves bannerSize
        // at 0, and any other type, for example a NativeAdConfig, throws IllegalArgumentException.
        if (base instanceof BannerAdConfig) {
            builder.bannerSize(((BannerAdConfig) base).bannerSize);
        } else if (!(base instanceof SimpleAdConfig)) {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", base));
        }
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, BannerAdConfig> {

        private int bannerSize;

        /**
         * 横幅尺寸
         */
        public Builder bannerSize(int bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        @Override
        public BannerAdConfig build() {
            return new BannerAdConfig(this);
        }
    }
}

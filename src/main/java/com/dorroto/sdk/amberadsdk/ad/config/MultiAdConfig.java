/*
 * Builds configurations for the multi ad type (adTypeId 5), which hold both a native view binder
 * and a banner size. newBuilder(base) is the most permissive of the converters. It accepts any
 * base, passes the options through MultiAdOptions.fromAdOptions, and pulls in whichever of the two
 * extra fields the source type has.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.ad.options.MultiAdOptions;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

/**
 * 多个广告配置
 */
public class MultiAdConfig extends BaseAdConfig {

    /**
     * Null unless the builder set it or the source given to newBuilder(base) was a native or multi
     * config.
     */
    public final AmberViewBinder viewBinder;
    /**
     * Stays 0 unless set, or copied from a banner or multi config.
     */
    public final int bannerSize;

    private MultiAdConfig(Builder builder) {
        super(builder);
        this.viewBinder = builder.mViewBinder;
        this.bannerSize = builder.mBannerSize;
    }


    public MultiAdOptions getAdOptions() {
        return (MultiAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return (Builder) new Builder().adTypeId(5);
    }

    public static Builder newBuilder(BaseAdConfig base) {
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
                .extras(base.extras);

        // Unlike the other shared fields, adOptions is not copied as is; it goes through
        // MultiAdOptions.fromAdOptions, and getAdOptions later casts the stored value to
        // MultiAdOptions.
        builder.adOptions(MultiAdOptions.fromAdOptions(base.adOptions));
        // A native source gives the binder, a banner source gives the size, and a multi source
        // gives both; any other type, such as simple or splash, adds neither and does not throw.
        if (base instanceof NativeAdConfig) {
            builder.viewBinder(((NativeAdConfig) base).viewBinder);

        } else if (base instanceof BannerAdConfig) {
            builder.bannerSize(((BannerAdConfig) base).bannerSize);

        } else if (base instanceof MultiAdConfig) {
            MultiAdConfig tempBase = (MultiAdConfig) base;
            builder.viewBinder(tempBase.viewBinder);
            builder.bannerSize(tempBase.bannerSize);
        }

        return builder;
    }


    public static final class Builder extends BaseAdConfig.Builder<Builder, MultiAdConfig> {

        private AmberViewBinder mViewBinder;
        private int mBannerSize;

        public Builder viewBinder(AmberViewBinder viewBinder) {
            mViewBinder = viewBinder;
            return this;
        }

        /**
         * 横幅尺寸
         */
        public Builder bannerSize(int bannerSize) {
            mBannerSize = bannerSize;
            return this;
        }

        @Override
        public MultiAdConfig build() {
            return new MultiAdConfig(this);
        }
    }
}

/*
 * Builds native ad configurations that add a view binder to the shared fields, with adTypeId
 * preset to 1 and the options read back as NativeAdOptions. newBuilder(base) retypes a native or
 * simple config into a native builder and rejects all other config types.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.ad.options.NativeAdOptions;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;

/**
 * 原生广告配置
 */
public class NativeAdConfig extends BaseAdConfig {

    /**
     * Null unless set on the builder or copied from another NativeAdConfig.
     */
    public final AmberViewBinder viewBinder;

    private NativeAdConfig(Builder builder) {
        super(builder);
        this.viewBinder = builder.mViewBinder;
    }

    public NativeAdOptions getAdOptions() {
        // A cast only: null stays null, and another options type throws ClassCastException.
        return (NativeAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return (Builder) new Builder().adTypeId(1);
    }

    public static Builder newBuilder(BaseAdConfig base) {
        // Copies every field except adTypeId and shares the base's listener, options and extras
        // objects; a null base throws NullPointerException on the first read.
        Builder build = newBuilder()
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

        // A simple source is accepted and leaves the binder null; any other type, for example a
        // BannerAdConfig, throws IllegalArgumentException with the base's string form in the
        // message.
        if (base instanceof NativeAdConfig) {
            build.viewBinder(((NativeAdConfig) base).viewBinder);
        } else if (!(base instanceof SimpleAdConfig)) {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", base));
        }
        return build;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, NativeAdConfig> {

        private AmberViewBinder mViewBinder;

        /**
         * 视图绑定器
         */
        public Builder viewBinder(AmberViewBinder viewBinder) {
            mViewBinder = viewBinder;
            return this;
        }

        @Override
        public NativeAdConfig build() {
            return new NativeAdConfig(this);
        }
    }
}

/*
 * Builds splash ad configurations that carry SplashParams beside the shared fields, with adTypeId
 * preset to 6. Like the feed converter, newBuilder(base) accepts any config but drops adOptions,
 * and it copies params only from a splash source.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.splash.base.SplashParams;

/**
 * 开屏广告配置
 */
public class SplashAdConfig extends BaseAdConfig {

    /**
     * Null unless splashParam was called or the source given to newBuilder(base) was a
     * SplashAdConfig.
     */
    public final SplashParams params;

    private SplashAdConfig(Builder builder) {
        super(builder);
        this.params = builder.params;
    }

    public static Builder newBuilder() {
        return (Builder) new Builder().adTypeId(6);
    }

    public static Builder newBuilder(BaseAdConfig base) {
        // adOptions is not copied, so the builder's options stay null until set. No base type
        // throws here, though a null base throws NullPointerException.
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

        // Only another splash config has params to copy; other sources leave params null.
        if (base instanceof SplashAdConfig) {
            builder.splashParam(((SplashAdConfig) base).params);
        }
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, SplashAdConfig> {
        private SplashParams params;

        /**
         * 开屏广告需专有的参数
         */
        public Builder splashParam(SplashParams params) {
            this.params = params;
            return this;
        }

        @Override
        public SplashAdConfig build() {
            return new SplashAdConfig(this);
        }
    }
}

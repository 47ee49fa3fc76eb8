/*
 * Builds float ad configurations that add no fields of their own. adTypeId is preset to 8, and the
 * stored options are read back as FloatAdOptions.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.ad.options.FloatAdOptions;

/**
 * 浮层广告配置
 */
public class FloatAdConfig extends BaseAdConfig {
    private FloatAdConfig(Builder builder) {
        super(builder);
    }

    public FloatAdOptions getAdOptions() {
        // Throws ClassCastException when options of another type were stored, which
        // newBuilder(base) permits because it copies the base's options as they are.
        return (FloatAdOptions) adOptions;
    }

    public static Builder newBuilder() {
        return (Builder) new Builder().adTypeId(8);
    }

    public static Builder newBuilder(BaseAdConfig base) {
        // Accepts any config and copies all fields except adTypeId, including the base's adOptions
        // object unchanged; no type check is made here.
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

    public static final class Builder extends BaseAdConfig.Builder<Builder, FloatAdConfig> {

        @Override
        public FloatAdConfig build() {
            return new FloatAdConfig(this);
        }
    }


}

/*
 * Builds rewarded video ad configurations with no extra fields. adTypeId is preset to 4, and the
 * options are exposed as RewardAdOptions.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.ad.options.RewardAdOptions;

/**
 * 激励视频广告配置
 */
public class RewardAdConfig extends BaseAdConfig {

    private RewardAdConfig(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return (Builder) new Builder().adTypeId(4);
    }

    public RewardAdOptions getAdOptions() {
        // A cast only, so options of another type stored on the builder throw ClassCastException
        // here, and null is returned as null.
        return (RewardAdOptions) adOptions;
    }

    public static Builder newBuilder(BaseAdConfig base) {
        // Converts any config without a type check, carrying over all fields except adTypeId and
        // keeping the base's options object unchanged.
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

    public static final class Builder extends BaseAdConfig.Builder<Builder, RewardAdConfig> {

        @Override
        public RewardAdConfig build() {
            return new RewardAdConfig(this);
        }

    }

}

/*
 * Builds feed ad configurations that carry a FeedMediaTemplate beside the shared fields, with
 * adTypeId preset to 7. newBuilder(base) turns any config into a feed builder but, unlike the
 * banner, native and interstitial converters, it does not carry over adOptions.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.feed.base.FeedMediaTemplate;

/**
 * feed广告配置
 */
public class FeedAdConfig extends BaseAdConfig {

    /**
     * Null unless set on the builder or copied from another FeedAdConfig.
     */
    public final FeedMediaTemplate ratio;

    private FeedAdConfig(Builder builder) {
        super(builder);
        this.ratio = builder.ratio;
    }

    public static Builder newBuilder() {
        return (Builder) new Builder().adTypeId(7);
    }

    public static Builder newBuilder(BaseAdConfig base) {
        // adOptions is left out of this copy, so the new builder's options are null until set. Any
        // base type is accepted and no branch throws, but a null base throws NullPointerException.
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

        // Only a feed source has a ratio to copy; with any other type, ratio stays null.
        if (base instanceof FeedAdConfig) {
            builder.ratio(((FeedAdConfig) base).ratio);
        }
        return builder;
    }

    public static final class Builder extends BaseAdConfig.Builder<Builder, FeedAdConfig> {

        private FeedMediaTemplate ratio;

        public Builder ratio(FeedMediaTemplate ratio) {
            this.ratio = ratio;
            return this;
        }


        @Override
        public FeedAdConfig build() {
            return new FeedAdConfig(this);
        }
    }
}

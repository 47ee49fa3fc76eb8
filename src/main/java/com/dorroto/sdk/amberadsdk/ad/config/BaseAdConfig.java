/*
 * Defines the fields all configs here share (step, load method, type, platform, app and placement
 * ids on both sides, eCPM, listener, options and extras) and a generic builder that gathers them.
 * Each concrete config supplies a final Builder subclass that names itself as T, so every
 * inherited setter returns the concrete builder and can chain into that builder's own setters. The
 * same subclass names its config as F for build(). The constructor copies the builder's values
 * into final fields, so a built config does not change afterwards. The builder does no validation,
 * and unset fields stay 0, 0.0 or null.
 */
package com.dorroto.sdk.amberadsdk.ad.config;

import com.dorroto.sdk.amberadsdk.AdConfigBuilder;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.options.AbsAdOptions;

/**
 * 广告配置
 */
public class BaseAdConfig {

    public final int adStep;
    public final int adLoadMethod;
    // 1~8，NATIVE=1, BANNER=2, INTERSTITIAL=3, REWARD=4, MULTI=5
    public final int adTypeId;
    public final int adPlatformId;
    public final String amberAppId;
    public final String amberPlacementId;
    public final String sdkAppId;
    public final String sdkPlacementId;
    /**
     * A plain double with no range check; it is 0.0 when never set on the builder.
     */
    public final double ecpm;
    public final IAdListener listener;
    public final AbsAdOptions adOptions;
    public final Object extras;

    /**
     * Package-private, so only config classes in this package can subclass it; each subclass
     * constructor passes its own builder here first and then reads its extra fields from it.
     */
    BaseAdConfig(Builder builder) {
        this.adStep = builder.adStep;
        this.adLoadMethod = builder.adLoadMethod;
        this.adTypeId = builder.adTypeId;
        this.adPlatformId = builder.adPlatformId;
        this.amberAppId = builder.amberAppId;
        this.amberPlacementId = builder.amberPlacementId;
        this.sdkAppId = builder.sdkAppId;
        this.sdkPlacementId = builder.sdkPlacementId;
        this.ecpm = builder.ecpm;
        this.listener = builder.listener;
        this.adOptions = builder.adOptions;
        this.extras = builder.extras;
    }

    /**
     * T is the concrete builder type that every setter returns, and F is the config type its
     * build() creates; each subclass here passes itself as T, which is what makes the unchecked
     * casts in the setters hold.
     */
    static abstract class Builder<T, F extends BaseAdConfig> implements AdConfigBuilder<T> {
        private int adStep;
        private int adLoadMethod;
        private int adTypeId;
        private int adPlatformId;
        private String amberAppId;
        private String amberPlacementId;
        private String sdkAppId;
        private String sdkPlacementId;
        private double ecpm;
        private IAdListener listener;
        private AbsAdOptions adOptions;
        private Object extras;

        @Override
        public final T adStep(int adStep) {
            this.adStep = adStep;
            return (T) this;
        }

        @Override
        public final T adLoadMethod(int adLoadMethod) {
            this.adLoadMethod = adLoadMethod;
            return (T) this;
        }

        @Override
        public final T adTypeId(int adTypeId) {
            this.adTypeId = adTypeId;
            return (T) this;
        }

        @Override
        public final T adPlatformId(int adPlatformId) {
            this.adPlatformId = adPlatformId;
            return (T) this;
        }

        @Override
        public final T amberAppId(String amberAppId) {
            this.amberAppId = amberAppId;
            return (T) this;
        }

        @Override
        public final T amberPlacementId(String amberPlacementId) {
            this.amberPlacementId = amberPlacementId;
            return (T) this;
        }

        @Override
        public final T sdkAppId(String sdkAppId) {
            this.sdkAppId = sdkAppId;
            return (T) this;
        }

        @Override
        public final T sdkPlacementId(String sdkPlacementId) {
            this.sdkPlacementId = sdkPlacementId;
            return (T) this;
        }

        @Override
        public final T ecpm(double ecpm) {
            this.ecpm = ecpm;
            return (T) this;
        }

        @Override
        public final T listener(IAdListener listener) {
            this.listener = listener;
            return (T) this;
        }

        @Override
        public T adOptions(AbsAdOptions adOptions) {
            this.adOptions = adOptions;
            return (T) this;
        }

        @Override
        public final T extras(Object extras) {
            this.extras = extras;
            return (T) this;
        }

        /**
         * Each subclass returns a new config made from this builder; because values are copied
         * into final fields, later setter calls on the builder do not change configs already
         * built.
         */
        public abstract F build();
    }
}

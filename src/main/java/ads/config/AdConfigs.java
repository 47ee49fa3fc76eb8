package ads.config;

import ads.preload.PreloadRequest;

/**
 * The ad config AdCreator builds from a chain's ControllerData and one source's AdData, with the
 * test-mode flags of a forced test config. The format configs copy it through copyInto.
 */
public class AdConfigs extends AdConfig {

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Copies the fields every ad config shares from src into dst. */
    static <T extends AdConfig> T copyInto(AdConfig src, T dst) {
        dst.adStep = src.adStep;
        dst.adTypeId = src.adTypeId;
        dst.adPlatformId = src.adPlatformId;
        dst.originLoadMethod = src.originLoadMethod;
        dst.transformedLoadMethod = src.transformedLoadMethod;
        dst.amberAppId = src.amberAppId;
        dst.amberPlacementId = src.amberPlacementId;
        dst.sdkAppId = src.sdkAppId;
        dst.sdkPlacementId = src.sdkPlacementId;
        dst.sdkTestAppId = src.sdkTestAppId;
        dst.sdkTestPlacementId = src.sdkTestPlacementId;
        dst.ecpm = src.ecpm;
        dst.confId = src.confId;
        dst.loadParams = src.loadParams;
        dst.originAdData = src.originAdData;
        dst.testMode = src.testMode;
        dst.forceLoadSuccessDelay = src.forceLoadSuccessDelay;
        dst.forceLoadSuccess2Failure = src.forceLoadSuccess2Failure;
        return dst;
    }

    /**
     * A copy of src of its own class, with the fields of its format (banner size, view style,
     * test flags) as well as the shared ones.
     */
    static AdConfig copyOf(AdConfig src) {
        AdConfig dst;
        if (src instanceof WrappedBannerAdConfig) {
            WrappedBannerAdConfig copy = new WrappedBannerAdConfig();
            copy.viewStyle = ((WrappedBannerAdConfig) src).viewStyle;
            dst = copy;
        } else if (src instanceof BannerAdConfig) {
            dst = new BannerAdConfig();
        } else if (src instanceof AdSettings) {
            dst = new AdSettings();
        } else if (src instanceof RewardedAdConfig) {
            dst = new RewardedAdConfig();
        } else if (src instanceof AdNetworkSettings) {
            dst = new AdNetworkSettings();
        } else if (src instanceof InterstitialAdConfig) {
            dst = new InterstitialAdConfig();
        } else if (src instanceof AdConfigs) {
            dst = new AdConfigs();
        } else {
            dst = new AdConfig();
        }
        if (src instanceof AdSettings) {
            ((AdSettings) dst).bannerSize = ((AdSettings) src).bannerSize;
        }
        if (src instanceof AdNetworkSettings) {
            ((AdNetworkSettings) dst).viewStyle = ((AdNetworkSettings) src).viewStyle;
        }
        return copyInto(src, dst);
    }

    /**
     * What every format config's builder can change: the network's ids the source is loaded with
     * (a network's creator puts its test ids in this way).
     */
    public static class ConfigBuilder {
        public final AdConfig config;

        public ConfigBuilder(AdConfig config) {
            this.config = config;
        }

        /** The network's app id. */
        public ConfigBuilder setAppId(String appId) {
            config.sdkAppId = appId;
            return this;
        }

        /** The network's ad unit (placement) id. */
        public ConfigBuilder setAdUnitId(String adUnitId) {
            config.sdkPlacementId = adUnitId;
            return this;
        }

        /** The network's placement id. */
        public ConfigBuilder setPlacementId(String placementId) {
            config.sdkPlacementId = placementId;
            return this;
        }
    }

    public static class Builder {
        public final AdConfigs config = new AdConfigs();

        public Builder setConfigId(String configId) {
            config.confId = configId;
            return this;
        }

        /** The source's position in the chain. */
        public Builder setAdId(int adId) {
            config.adStep = adId;
            return this;
        }

        public Builder setOriginLoadMethod(String originLoadMethod) {
            // The config's load method is a string; a missing or non-integer value becomes 1, as
            // in ControllerData.getLoadMethod.
            try {
                config.originLoadMethod = Integer.parseInt(originLoadMethod);
            } catch (NumberFormatException e) {
                config.originLoadMethod = 1;
            }
            return this;
        }

        public Builder setLoadMethod(int loadMethod) {
            config.transformedLoadMethod = loadMethod;
            return this;
        }

        public Builder setPlatform(int platform) {
            config.adPlatformId = platform;
            return this;
        }

        public Builder setAppId(String appId) {
            config.amberAppId = appId;
            return this;
        }

        public Builder setUnitId(String unitId) {
            config.amberPlacementId = unitId;
            return this;
        }

        public Builder setSourceAppId(String sourceAppId) {
            config.sdkAppId = sourceAppId;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            config.sdkPlacementId = placementId;
            return this;
        }

        public Builder setEcpm(double ecpm) {
            config.ecpm = ecpm;
            return this;
        }

        public Builder setCallback(PreloadRequest callback) {
            config.loadParams = callback;
            return this;
        }

        public Builder setFlowData(Object flowData) {
            config.originAdData = flowData;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            config.testMode = testMode;
            return this;
        }

        public Builder setForceLoadSuccessDelay(long delay) {
            config.forceLoadSuccessDelay = delay;
            return this;
        }

        public Builder setForceLoadSuccess2Failure(boolean toFailure) {
            config.forceLoadSuccess2Failure = toFailure;
            return this;
        }

        public AdConfigs build() {
            return config;
        }
    }
}

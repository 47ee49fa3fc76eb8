package report;

import ads.config.AdConfig;
import ads.preload.PreloadRequest;

/**
 * Builds the config a request reports when it starts or fails to start (ChainAdRequest's
 * onAdRequestStartSuccess/Failure): format, app and unit ids, config id, load methods and the
 * load params the request was given.
 */
public class AdReportBuilder {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public final AdConfig config = new AdConfig();

        public Builder setAdType(int adType) {
            config.adTypeId = adType;
            return this;
        }

        public Builder setAppId(String appId) {
            config.amberAppId = appId;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            config.amberPlacementId = placementId;
            return this;
        }

        public Builder setConfigId(String configId) {
            config.confId = configId;
            return this;
        }

        public Builder setLoadMethod(int loadMethod) {
            config.transformedLoadMethod = loadMethod;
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

        public Builder setLoadParams(PreloadRequest loadParams) {
            config.loadParams = loadParams;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}

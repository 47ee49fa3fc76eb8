package ads.config;

/**
 * The configuration of an interstitial ad (ad type 3).
 */
public class InterstitialAdConfig extends AdConfig {

    /** An interstitial config with the shared fields of base. */
    public static Builder newBuilder(AdConfig base) {
        return new Builder(AdConfigs.copyInto(base, new InterstitialAdConfig()));
    }

    public static class Builder extends AdConfigs.ConfigBuilder {
        Builder(InterstitialAdConfig config) {
            super(config);
            config.adTypeId = 3;
        }

        public InterstitialAdConfig build() {
            return (InterstitialAdConfig) config;
        }

        /** The network's app id (the ad creators' test ids). */
        public Builder setAppId(String value) {
            config.sdkAppId = value;
            return this;
        }

        /** The network's placement id (the ad creators' test placements). */
        public Builder setPlacementId(String value) {
            config.sdkPlacementId = value;
            return this;
        }
    }
}

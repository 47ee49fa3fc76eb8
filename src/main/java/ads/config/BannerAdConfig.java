package ads.config;

/**
 * The configuration of a banner ad (ad type 2): banner settings built by AdCreator from a chain's
 * source, with the banner size.
 */
public class BannerAdConfig extends AdSettings {

    /** A banner config with the shared fields of base. */
    public static Builder newBuilder(AdConfig base) {
        return new Builder(AdConfigs.copyInto(base, new BannerAdConfig()));
    }

    public static class Builder extends AdSettings.Builder {

        Builder(BannerAdConfig config) {
            super(config);
        }

        public Builder setBannerSize(int bannerSize) {
            settings.bannerSize = bannerSize;
            return this;
        }

        @Override
        public BannerAdConfig build() {
            return (BannerAdConfig) settings;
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

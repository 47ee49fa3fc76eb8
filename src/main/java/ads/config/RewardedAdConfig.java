package ads.config;

import ads.view.AdViewStyle;

/**
 * The configuration AdCreator.createRewardedAd builds: a source rendered in a view style. It is
 * the native ad (ad type 1) that WrappedBannerAd holds for its non-banner styles.
 */
public class RewardedAdConfig extends AdNetworkSettings {

    /** A config with the shared fields of base. */
    public static Builder newBuilder(AdConfig base) {
        return new Builder(AdConfigs.copyInto(base, new RewardedAdConfig()));
    }

    public static class Builder extends AdNetworkSettings.Builder {

        Builder(RewardedAdConfig config) {
            super(config);
        }

        public Builder setAdViewStyle(AdViewStyle viewStyle) {
            settings.viewStyle = viewStyle;
            return this;
        }

        public RewardedAdConfig build() {
            return (RewardedAdConfig) settings;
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

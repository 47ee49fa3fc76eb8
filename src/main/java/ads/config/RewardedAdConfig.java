package ads.config;

import ads.view.AdViewStyle;

/**
 * The configuration AdCreator.createRewardedAd builds: a source rendered in a view style. It is
 * the native ad (ad type 1) that WrappedBannerAd holds for its non-banner styles.
 */
public class RewardedAdConfig extends AdNetworkSettings {
    public AdViewStyle viewStyle;

    /** A config with the shared fields of base. */
    public static Builder newBuilder(AdConfig base) {
        return new Builder(AdConfigs.copyInto(base, new RewardedAdConfig()));
    }

    public static class Builder {
        public final RewardedAdConfig config;

        Builder(RewardedAdConfig config) {
            this.config = config;
            config.adTypeId = 1;
        }

        public Builder setAdViewStyle(AdViewStyle viewStyle) {
            config.viewStyle = viewStyle;
            return this;
        }

        public RewardedAdConfig build() {
            return config;
        }
    }
}

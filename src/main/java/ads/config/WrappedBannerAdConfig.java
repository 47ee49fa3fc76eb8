package ads.config;

import ads.view.AdViewStyle;

/**
 * The configuration of WrappedBannerAd (ad type 5): the banner size and the view style its inner
 * banner or native ad is built with.
 */
public class WrappedBannerAdConfig extends BannerAdConfig {
    public AdViewStyle viewStyle;

    /** A config with the shared fields of base. */
    public static Builder newBuilder(AdConfig base) {
        return new Builder(AdConfigs.copyInto(base, new WrappedBannerAdConfig()));
    }

    public static class Builder extends BannerAdConfig.Builder {

        Builder(WrappedBannerAdConfig config) {
            super(config);
            config.adTypeId = 5;
        }

        public Builder setAdViewStyle(AdViewStyle viewStyle) {
            ((WrappedBannerAdConfig) settings).viewStyle = viewStyle;
            return this;
        }

        @Override
        public Builder setBannerSize(int bannerSize) {
            super.setBannerSize(bannerSize);
            return this;
        }

        @Override
        public WrappedBannerAdConfig build() {
            return (WrappedBannerAdConfig) settings;
        }
    }
}

package ads.config;

/**
 * The configuration of a banner ad (ad type 2): an ad config with the banner size.
 */
public class BannerAdConfig extends AdSettings {
    public int bannerSize;

    /** A banner config with the shared fields of base. */
    public static Builder newBuilder(AdConfig base) {
        return new Builder(AdConfigs.copyInto(base, new BannerAdConfig()));
    }

    public static class Builder {
        public final BannerAdConfig config;

        Builder(BannerAdConfig config) {
            this.config = config;
            config.adTypeId = 2;
        }

        public Builder setBannerSize(int bannerSize) {
            config.bannerSize = bannerSize;
            return this;
        }

        public BannerAdConfig build() {
            return config;
        }
    }
}

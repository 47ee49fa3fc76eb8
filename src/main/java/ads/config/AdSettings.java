package ads.config;

/**
 * Settings of a banner source (ad type 2): the ad config a banner loader is built from, with the
 * banner size.
 */
public class AdSettings extends AdConfig {
    public int bannerSize;

    /** A builder of a copy of base (a banner config stays one, with its size). */
    public static Builder newBuilder(AdConfig base) {
        AdConfig copy = AdConfigs.copyOf(base);
        return new Builder(copy instanceof AdSettings ? (AdSettings) copy : AdConfigs.copyInto(base, new AdSettings()));
    }

    public static class Builder extends AdConfigs.ConfigBuilder {
        public final AdSettings settings;

        public Builder(AdSettings settings) {
            super(settings);
            this.settings = settings;
            settings.adTypeId = 2;
        }

        public AdSettings build() {
            return settings;
        }

        public AdSettings buildBanner() {
            return settings;
        }
    }
}

package ads.config;

import ads.view.AdViewStyle;

/**
 * Settings of a native source (ad type 1): the ad config a native loader is built from, with the
 * view style its ad is rendered in.
 */
public class AdNetworkSettings extends AdConfig {
    public AdViewStyle viewStyle;

    /** A builder of a copy of base (a native config stays one, with its view style). */
    public static Builder newBuilder(AdConfig base) {
        AdConfig copy = AdConfigs.copyOf(base);
        return new Builder(copy instanceof AdNetworkSettings ? (AdNetworkSettings) copy : AdConfigs.copyInto(base, new AdNetworkSettings()));
    }

    public static class Builder extends AdConfigs.ConfigBuilder {
        public final AdNetworkSettings settings;

        public Builder(AdNetworkSettings settings) {
            super(settings);
            this.settings = settings;
            settings.adTypeId = 1;
        }

        public AdNetworkSettings buildNative() {
            return settings;
        }
    }
}

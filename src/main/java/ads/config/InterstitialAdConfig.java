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
    }
}

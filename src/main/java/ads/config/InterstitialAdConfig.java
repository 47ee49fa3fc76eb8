package ads.config;

/**
 * The configuration of an interstitial ad (ad type 3).
 */
public class InterstitialAdConfig extends AdConfig {

    /** An interstitial config with the shared fields of base. */
    public static Builder newBuilder(AdConfig base) {
        return new Builder(AdConfigs.copyInto(base, new InterstitialAdConfig()));
    }

    public static class Builder {
        public final InterstitialAdConfig config;

        Builder(InterstitialAdConfig config) {
            this.config = config;
            config.adTypeId = 3;
        }

        public InterstitialAdConfig build() {
            return config;
        }
    }
}

package ads.preload;

import ads.params.InterstitialLoadParams;

/**
 * The interstitial load params the plugin gives (nothing asks for preload on show): an on/off
 * flag (open ads) and per-index rates. It is the only request type whose builder
 * accepts a cache strategy.
 */
public class FlagRateRequest extends InterstitialLoadParams {
    public final boolean enabled;
    public final double[] rates;

    public FlagRateRequest(FlagRateRequestBuilder builder) {
        super(builder, false);
        this.enabled = FlagRateRequestBuilder.getEnabled(builder);
        this.rates = FlagRateRequestBuilder.getRates(builder);
    }

    /**
     * There is no rates setter here. Unless the public rates field is assigned, rates stays null
     * and rateAt falls back to the global defaults.
     */
    public static final class FlagRateRequestBuilder extends RequestBuilder2 {
        public boolean enabled;
        public double[] rates;

        public static boolean getEnabled(FlagRateRequestBuilder builder) {
            return builder.enabled;
        }

        public static double[] getRates(FlagRateRequestBuilder builder) {
            return builder.rates;
        }

        public final FlagRateRequest build() {
            return new FlagRateRequest(this);
        }

        public final FlagRateRequestBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}

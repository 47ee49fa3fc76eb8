package ads.preload;

/**
 * A request with an on/off flag and per-index rates. It is the only request type whose builder
 * accepts a cache strategy.
 */
public class FlagRateRequest extends PreloadRequest {
    public final boolean enabled;
    public final double[] rates;

    public FlagRateRequest(FlagRateRequestBuilder builder) {
        super(builder);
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

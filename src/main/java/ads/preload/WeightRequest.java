package ads.preload;

/**
 * Carries one weight per index, which rateAt reads in the same way as rates.
 */
public class WeightRequest extends PreloadRequest {
    public final double[] rates;

    public WeightRequest(WeightRequestBuilder builder) {
        super(builder);
        this.rates = WeightRequestBuilder.getRates(builder);
    }

    /**
     * setNeighboringUrls returns the base builder type, so callers cast back before build().
     */
    public static final class WeightRequestBuilder extends RequestBuilder2 {
        public double[] rates;

        public static double[] getRates(WeightRequestBuilder builder) {
            return builder.rates;
        }

        public final WeightRequestBuilder setRates(double[] rates) {
            this.rates = rates;
            return this;
        }

        public final WeightRequest build() {
            return new WeightRequest(this);
        }
    }
}

/*
 * Preload request carrying a per-index rates array that PreloadRequest.rateAt reads; the builder
 * stores the array reference and build passes it through unchanged.
 */
package ads.preload;

public class RateRequest extends PreloadRequest {
    public final double[] rates;

    public RateRequest(RateRequestBuilder builder) {
        super(builder);
        this.rates = RateRequestBuilder.getRates(builder);
    }

    public static final class RateRequestBuilder extends RequestBuilder2 {
        public double[] rates;

        public static double[] getRates(RateRequestBuilder builder) {
            return builder.rates;
        }

        /**
         * No copy is made, so later edits to the array show through.
         */
        public final RateRequestBuilder setRates(double[] rates) {
            this.rates = rates;
            return this;
        }

        public final RateRequest build() {
            return new RateRequest(this);
        }
    }
}

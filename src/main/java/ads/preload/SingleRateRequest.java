/*
 * Preload request with its own rates array that also bridges WeightRequest and RateRequest:
 * fromRequest turns either into this type, and the to-methods rebuild those types from it.
 * Conversions pass through the builders, so the URL list is filtered and copied again while the
 * rates array is shared by reference. The cache strategy is not carried over, so converted
 * requests resolve to SameFormat.
 */
package ads.preload;

public class SingleRateRequest extends PreloadRequest {
    public final double[] rates;

    public SingleRateRequest(SingleRateRequestBuilder builder) {
        super(builder);
        this.rates = SingleRateRequestBuilder.getRates(builder);
    }

    /**
     * A null request or any other type, FlagRateRequest included, gives null. A SingleRateRequest
     * comes back as the same instance.
     */
    public static SingleRateRequest fromRequest(PreloadRequest preloadRequest) {
        if (preloadRequest instanceof WeightRequest) {
            // The cast is needed because setNeighboringUrls returns the base builder type.
            return ((SingleRateRequestBuilder) new SingleRateRequestBuilder()
                    .setRates(((WeightRequest) preloadRequest).rates)
                    .setNeighboringUrls(preloadRequest.getUrls())).build();
        }
        if (preloadRequest instanceof RateRequest) {
            return ((SingleRateRequestBuilder) new SingleRateRequestBuilder()
                    .setRates(((RateRequest) preloadRequest).rates)
                    .setNeighboringUrls(preloadRequest.getUrls())).build();
        }
        if (preloadRequest instanceof SingleRateRequest) {
            return (SingleRateRequest) preloadRequest;
        }
        return null;
    }

    public static RateRequest toRateRequest(SingleRateRequest request) {
        if (request != null) {
            return ((RateRequest.RateRequestBuilder) new RateRequest.RateRequestBuilder()
                    .setRates(request.rates)
                    .setNeighboringUrls(request.getUrls())).build();
        }
        return null;
    }

    public static WeightRequest toWeightRequest(SingleRateRequest request) {
        if (request != null) {
            return ((WeightRequest.WeightRequestBuilder) new WeightRequest.WeightRequestBuilder()
                    .setRates(request.rates)
                    .setNeighboringUrls(request.getUrls())).build();
        }
        return null;
    }

    public static final class SingleRateRequestBuilder extends RequestBuilder2 {
        public double[] rates;

        public static double[] getRates(SingleRateRequestBuilder builder) {
            return builder.rates;
        }

        public final SingleRateRequestBuilder setRates(double[] rates) {
            this.rates = rates;
            return this;
        }

        public final SingleRateRequest build() {
            return new SingleRateRequest(this);
        }
    }
}

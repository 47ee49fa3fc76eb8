/*
 * Holds the filtered neighboring URLs and the cache strategy shared by all preload requests, taken
 * from a RequestBuilder2 subclass. rateAt picks a slot's rate by checking the concrete request
 * type, then falls back to the SDK's global eCPM factors. resolveCacheStrategy maps a missing
 * request or strategy to SameFormat.
 */
package ads.preload;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.loader.CacheStrategy;
import com.lanbelor.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class PreloadRequest {
    public final CacheStrategy cacheStrategy;
    public List urls = new ArrayList();

    /**
     * A null builder or URL list gives an empty list, and null or empty URLs are dropped. The
     * builder's list is copied, so later changes to it do not affect the request.
     */
    public PreloadRequest(RequestBuilder2 that) {
        if (that != null && RequestBuilder2.getNeighboringUrls(that) != null) {
            for (String url : (List<String>) RequestBuilder2.getNeighboringUrls(that)) {
                if (!TextUtils.isEmpty(url)) {
                    this.urls.add(url);
                }
            }
        }
        // A null builder gives a null strategy, which resolveCacheStrategy treats as SameFormat.
        this.cacheStrategy = that != null ? RequestBuilder2.getCacheStrategy(that) : null;
    }

    // Falls back to the global config rates, then to 1.0, when the request has no usable rate.
    public static double rateAt(PreloadRequest preloadRequest, int i) {
        double valueAt;
        if ((preloadRequest instanceof WeightRequest)) {
            valueAt = valueAt(((WeightRequest) preloadRequest).rates, i);
        } else if ((preloadRequest instanceof RateRequest)) {
            valueAt = valueAt(((RateRequest) preloadRequest).rates, i);
        } else if ((preloadRequest instanceof FlagRateRequest)) {
            valueAt = valueAt(((FlagRateRequest) preloadRequest).rates, i);
        } else if ((preloadRequest instanceof SingleRateRequest)) {
            valueAt = valueAt(((SingleRateRequest) preloadRequest).rates, i);
        } else {
            valueAt = -1.0d;
        }
        // Example: rates {0.8, -1.0} at index 1 give -1.0, so with global factors {1.2, 0.9} the
        // result is 0.9. Rates {0.8} at index 3 already yield 1.0 and skip the globals.
        if (valueAt < 0.0d) {
            double[] defaultRates = AmberAdSdk.getInstance().getGlobalConfig().getEcpmFactors();
            if (defaultRates != null && defaultRates.length > i) {
                valueAt = defaultRates[i];
            }
        }
        if (valueAt < 0.0d) {
            return 1.0d;
        }
        return valueAt;
    }

    /**
     * A null array returns -1.0 as a marker and an index past the end returns 1.0. A stored
     * negative entry comes back as is, and rateAt treats it like the marker.
     */
    public static double valueAt(double[] rates, int i) {
        if (rates != null) {
            return rates.length <= i ? 1.0d : rates[i];
        }
        return -1.0d;
    }

    public static CacheStrategy resolveCacheStrategy(PreloadRequest preloadRequest) {
        if (preloadRequest != null && preloadRequest.cacheStrategy != null) {
            return preloadRequest.cacheStrategy;
        }
        return CacheStrategy.SameFormat;
    }

    public List getUrls() {
        return this.urls;
    }

    /**
     * Setters return this base type, so callers cast back to the concrete builder to reach
     * setRates or build, as SingleRateRequest does.
     */
    public static abstract class RequestBuilder2 {
        public CacheStrategy cacheStrategy;
        public List neighboringUrls;

        public static List getNeighboringUrls(RequestBuilder2 builder) {
            return builder.neighboringUrls;
        }

        public static CacheStrategy getCacheStrategy(RequestBuilder2 builder) {
            return builder.cacheStrategy;
        }

        public RequestBuilder2 setCacheStrategy(CacheStrategy strategy) {
            this.cacheStrategy = strategy;
            if (!(this instanceof FlagRateRequest.FlagRateRequestBuilder)) {
                throw new IllegalArgumentException("Do not support type of " + this);
            }
            return this;
        }

        /**
         * Keeps the caller's list by reference; filtering and copying happen when a request is
         * built.
         */
        public RequestBuilder2 setNeighboringUrls(List urls) {
            this.neighboringUrls = urls;
            LogUtils.logInfo("neighboringContentUrls : " + urls);
            return this;
        }
    }
}

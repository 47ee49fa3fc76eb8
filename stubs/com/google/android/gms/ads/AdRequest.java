// Stand-in for Google Mobile Ads' AdRequest: the load error codes, and a request with the targeting, agent,
// network extras and ad string (a bid response) its builder was given.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public final String contentUrl;
    public final List<String> neighboringContentUrls;
    public final String requestAgent;
    public final Map<Class<?>, Bundle> networkExtras;
    public final String adString;

    private AdRequest(Builder b) {
        contentUrl = b.contentUrl;
        neighboringContentUrls = b.neighboringContentUrls;
        requestAgent = b.requestAgent;
        networkExtras = b.networkExtras;
        adString = b.adString;
    }

    public static class Builder {
        private String contentUrl;
        private List<String> neighboringContentUrls = new ArrayList<>();
        private String requestAgent;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private String adString;

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public Builder setNeighboringContentUrls(List<String> urls) {
            neighboringContentUrls = new ArrayList<>(urls);
            return this;
        }

        public Builder setRequestAgent(String agent) {
            requestAgent = agent;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}

/*
 * Builds AdMob ad requests from a shared AdRequestConfig. createBuilder gives every request the
 * config's request agent and AdMob network extras, and buildRequestWithString adds an ad string on
 * top of that base.
 */
package admob.request;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import requestconfig.AdRequestConfig;

public class AdMobRequestBuilder {
    public AdRequestConfig config;

    public AdMobRequestBuilder(AdRequestConfig adRequestConfig) {
        config = adRequestConfig;
    }

    public AdRequest buildRequest() {
        return createBuilder().build();
    }

    public AdRequest buildRequestWithString(String adString) {
        // An empty ad string gives the same request as buildRequest, with no ad string set.
        if (adString.isEmpty()) {
            return buildRequest();
        }
        return createBuilder().setAdString(adString).build();
    }

    public AdRequest.Builder createBuilder() {
        return new AdRequest.Builder()
                .setRequestAgent(config.getRequestAgent())
                .addNetworkExtrasBundle(AdMobAdapter.class, config.getExtras());
    }
}

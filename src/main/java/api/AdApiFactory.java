package api;

import com.lanbelor.ads.network.AmberAdApi;

import ads.network.AdStateTracker;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ad-config API on the server AdStateTracker names.
 */
public final class AdApiFactory {
    private AdApiFactory() {
    }

    public static AmberAdApi getApi() {
        return new Retrofit.Builder()
                .baseUrl(AdStateTracker.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AmberAdApi.class);
    }
}

package applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.lanbelor.ads.AbstractAdPlatformCreator;

import ads.config.AdConfig;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.request.ChainAdRequest;

/**
 * AppLovin (SDK and MAX): starts the SDK with the SDK key the ad config holds as the platform's app
 * id, and builds AppLovinController for the platform's ads.
 */
public class ApplovinPlatformCreator extends AbstractAdPlatformCreator {
    public static final int PLATFORM_ID = 50003;

    @Override
    public int getPlatformId() {
        return PLATFORM_ID;
    }

    @Override
    public String getName() {
        return "applovin";
    }

    @Override
    public AdController buildAdapter(ChainAdRequest request, AdConfig adConfig) {
        return new AppLovinController(request, adConfig);
    }

    @Override
    public void startInit(Context context, String sdkKey) {
        if (TextUtils.isEmpty(sdkKey)) {
            notifyInitFailed(AdError2.create("AppLovin SDK key is empty"));
            return;
        }
        AppLovinSdk.getInstance(context).initialize(AppLovinSdkInitializationConfiguration.builder(sdkKey, context)
                .setMediationProvider(AppLovinMediationProvider.MAX).build(), configuration -> notifyInitSucceeded());
    }
}

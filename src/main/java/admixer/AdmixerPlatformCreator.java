/*
 * Registers the admixer ad platform under id 50025: initSdk sets up and starts the SDK, and
 * createAdController wraps each request in an AdmixerAdapter, first swapping in a test placement
 * when test ads are on.
 */
package admixer;

import android.content.Context;

import com.sdk.api.AdSdk;
import com.sdk.api.Const;
import com.sdk.imp.internal.loader.RequestUrlConfig;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.AdUtils2;

import consent.ConsentUtils;
import ads.config.AdConfig;
import ads.config.BannerAdConfig;
import ads.config.InterstitialAdConfig;
import ads.controller.AdController;
import ads.request.ChainAdRequest;

public class AdmixerPlatformCreator extends AbstractAdPlatformCreator {
    @Override
    public int getPlatformId() {
        return 50025;
    }

    @Override
    public String getPlatformName() {
        return "admixer";
    }

    @Override
    public void initSdk(Context context, String appId) {
        // In test-ad mode the SDK logs and serves test data, and both switches are set before init
        // runs.
        if (AmberAdSdk.getInstance().isTestAd()) {
            AdSdk.enableLog();
            AdSdk.setTestDataEnable(true);
        }
        // These static endpoint fields are assigned before AdSdk.init and stay set for every later
        // user of these classes.
        RequestUrlConfig.host="exchange.example";
        RequestUrlConfig.path="/sdk.aspx";
        Const.BASE_URL="https://exchange.example";
        // The consent flag is true unless the UMP status is 1, and personalization comes from
        // isPersonalizedAdsAllowed.
        AdSdk.init(context, "YOUR_PUBLISHER_ID", ConsentUtils.needsConsent(context), AdSdk.isPersonalizationEnabled(context, ConsentUtils.isPersonalizedAdsAllowed(context)));
        // Success is reported as soon as init returns.
        notifyInitSucceeded();
    }

    @Override
    public int getAdapterVersionCode() {
        return AdUtils2.getMetaDataInt("LIB_AD_ADMIXER_VERSION_CODE");
    }

    @Override
    public AdController createAdController(ChainAdRequest request, AdConfig adConfig) {
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Test mode swaps in the test placement.
            int adTypeId = adConfig.adTypeId;
            // Only types 3 and 2 are rebuilt with placement "4008". Any other type passes through
            // unchanged, and the adapter rejects it.
            switch (adTypeId) {
                case 3:
                    adConfig = ((InterstitialAdConfig.Builder) InterstitialAdConfig.newBuilder(adConfig).setPlacementId("4008")).build();
                    break;
                case 2:
                    adConfig = ((BannerAdConfig.Builder) BannerAdConfig.newBuilder(adConfig).setPlacementId("4008")).build();
                    break;
            }
        }
        AdController ad2 = null;
        // The constructor throws AdException for configs it does not support, for example type 2
        // with a banner size other than 1003, and null is then returned.
        try {
            ad2 = new AdmixerAdapter(request, adConfig);
        } catch (AdException e) {
        }
        return ad2;
    }
}

package ads.facebook2;

import android.text.TextUtils;

import com.lanbelor.ads.utils.LogUtils;

import ad.banner.FbNativeBannerAd;
import ads.config.AdConfig;
import ads.controller.BaseAd;
import ads.error.AdError2;
import ads.facebook.FacebookNativeAd;
import ads.facebook3.FacebookRewardedAd;
import ads.names.AdFormatNames;
import ads.names.PlatformNames;
import ads.request.ChainAdRequest;
import interstitial.FbInterstitialAd;

/**
 * Facebook (Audience Network) adapter for configs that do not bid: loads the network's ad of the
 * config's type (1 native, 2 native banner, 3 interstitial, 4 rewarded video) without a bid.
 */
public class FacebookStandardAdapter extends BaseAd {

    public FacebookStandardAdapter(ChainAdRequest chainAdRequest, AdConfig adConfig) {
        super(chainAdRequest, adConfig);
    }

    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(sdkAppId)) {
            LogUtils.logSevere(AdFormatNames.getName(adTypeId) + " " + PlatformNames.getName(adPlatformId) + " appId is null.");
            adListener.onAdLoadFailure(this, AdError2.create(this, "AppId is null"));
            return;
        }
        if (TextUtils.isEmpty(sdkPlacementId)) {
            LogUtils.logSevere(AdFormatNames.getName(adTypeId) + " " + PlatformNames.getName(adPlatformId) + " sdkPlacement is null.");
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
            return;
        }
        switch (adTypeId) {
            case 1:
                new FacebookNativeAd(this).loadAd();
                break;
            case 2:
                new FbNativeBannerAd(this, null).loadAd();
                break;
            case 3:
                new FbInterstitialAd(this).loadAd();
                break;
            case 4:
                new FacebookRewardedAd(this, null).loadAd();
                break;
            default:
                adListener.onAdLoadFailure(this, AdError2.create(this, "Don't support AdTypeId:" + adTypeId + "."));
                break;
        }
    }
}

package landavik.interstitial;

import android.text.TextUtils;

import interstitial.AdLoader;

import com.lanbelor.ads.utils.LogUtils;

import config.AdRequest2;
import errors.AdError2;
import ads.request.ChainAdRequest;

/**
 * Adapter that checks the SDK placement before creating an interstitial controller.
 */
public class LandavikInterstitialAdapter extends AdLoader {

    public LandavikInterstitialAdapter(ChainAdRequest adRequest, AdRequest2 adSettings) {
        super(adRequest, adSettings);
    }

    @Override
    public void loadAd() {
        // An empty or null placement fails straight away, and no LandavikInterstitialAd is built.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            LogUtils.logWarning("landavik interstitial placementId is null");
            adapterLoadListener.onAdLoadFailure(this, AdError2.withMessage(this, "placementId is null"));
            return;
        }
        LandavikInterstitialAd interstitialAd = new LandavikInterstitialAd(this);
        interstitialAd.loadAd();
    }
}

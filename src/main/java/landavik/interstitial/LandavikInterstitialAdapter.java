package landavik.interstitial;

import android.text.TextUtils;

import ads.controller.BaseAd;

import com.lanbelor.ads.utils.LogUtils;

import ads.config.InterstitialAdConfig;
import ads.error.AdError2;
import ads.request.ChainAdRequest;

/**
 * Adapter that checks the SDK placement before creating an interstitial controller.
 */
public class LandavikInterstitialAdapter extends BaseAd {

    public LandavikInterstitialAdapter(ChainAdRequest adRequest, InterstitialAdConfig adSettings) {
        super(adRequest, adSettings);
    }

    @Override
    public void loadAd() {
        // An empty or null placement fails straight away, and no LandavikInterstitialAd is built.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            LogUtils.logWarning("landavik interstitial placementId is null");
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
            return;
        }
        LandavikInterstitialAd interstitialAd = new LandavikInterstitialAd(this);
        interstitialAd.loadAd();
    }
}

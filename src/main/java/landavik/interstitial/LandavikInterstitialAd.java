package landavik.interstitial;

import android.app.Activity;

import interstitial.BaseInterstitialAd;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.interstitial.InterstitialAd;
import com.lanbelor.ads.utils.LogUtils;

import ads.controller.AdController;
import ads.error.AdError2;

/**
 * Interstitial backed by the SDK InterstitialAd; the first load result reaches loadListener once,
 * showing opens the SDK's InterstitialActivity.
 */
public class LandavikInterstitialAd extends BaseInterstitialAd {

    public InterstitialAd interstitialAd;

    public LandavikInterstitialAd(AdController adController) {
        super(adController);
        initAd();
    }

    public void initAd() {
        LogUtils.logInfo("LandavikInterstitialAd initAd==>" + "AmberAppId " + amberAppId + " AmberAdUnitId " + amberPlacementId + " SdkAppId " + sdkAppId + " SdkPlacementId " + sdkPlacementId);
        interstitialAd = new InterstitialAd(getContext(), sdkAppId, sdkPlacementId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdRequest(Ad ad) {
                delegate.onAdStart(LandavikInterstitialAd.this);
            }

            @Override
            public void onAdLoadSuccess(Ad ad) {
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    delegate.onAdLoadSuccess(LandavikInterstitialAd.this);
                }
            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError adError) {
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    delegate.onAdLoadFailure(LandavikInterstitialAd.this, AdError2.create(LandavikInterstitialAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdShow(Ad ad) {
                callback.onAdShow(LandavikInterstitialAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                callback.onAdClick(LandavikInterstitialAd.this);
            }

            @Override
            public void onAdClose(Ad ad) {
                callback.onAdClose(LandavikInterstitialAd.this);
            }
        });
    }

    public void loadAd() {
        LogUtils.logInfo("LandavikInterstitialAd loadAd");
        interstitialAd.loadAd();
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isLoaded();
    }

    @Override
    public void showAd(Activity activity) {
        interstitialAd.show();
    }

    @Override
    public void destroyAd() {
        interstitialAd.destroy();
        onAdDestroyed();
    }
}

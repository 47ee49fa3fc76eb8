/*
 * Wraps a Unity Ads interstitial for the ad controller. The constructor only logs the placement
 * id. loadAd reports the start to delegate, requests a load through UnityAds.load, and then
 * reports exactly one success or failure, guarded by loadCallbackFired; a success also sets ready,
 * which isReady returns. showAd shows on the currently resumed activity and maps Unity's show
 * events to callback's show, click, close and error. interceptShow starts a fresh load rather than
 * showing.
 */
package app.ads.unity;

import interstitial.BaseInterstitialAd;

import android.app.Activity;

import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.LogUtils;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

import ads.controller.AdController;
import ads.error.AdError2;

public class UnityInterstitialAd extends BaseInterstitialAd {

    /**
     * Becomes true on the first successful load report; isReady returns it.
     */
    public boolean ready = false;

    public UnityInterstitialAd(AdController controller) {
        super(controller);
        logInit();
    }

    public void interceptShow() {
        loadAd();
    }

    @Override
    public void showAd(Activity activity) {
        // The resumed activity is used instead of the activity argument; with none in the
        // foreground the show is reported through callback as an error.
        Activity context = ActivityLifeAware.INSTANCE.getResumedActivity();
        if (context != null) {
            UnityAds.show(context, getSdkPlacementId(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    LogUtils.logFine("UnityInterstitialAd" + "onUnityAdsShowFailure：" + s + " " + s1);
                    callback.onAdError(UnityInterstitialAd.this, AdError2.create(UnityInterstitialAd.this, s + " " + s1));
                }

                @Override
                public void onUnityAdsShowStart(String s) {
                    LogUtils.logFine("UnityInterstitialAd" + "onUnityAdsShowStart：" + s);
                    callback.onAdShow(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowClick(String s) {
                    LogUtils.logFine("UnityInterstitialAd" + "onUnityAdsShowClick：" + s);
                    callback.onAdClick(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    LogUtils.logFine("UnityInterstitialAd" + "onUnityAdsShowComplete：" + s);
                    // Every completion state is reported the same way, so a skipped ad and a
                    // finished ad both arrive as a close.
                    callback.onAdClose(UnityInterstitialAd.this);
                }
            });
        } else {
            callback.onAdError(this, AdError2.create(this, "RealAd is null."));
        }
    }

    public void loadAd() {
        LogUtils.logFine("UnityInterstitialAd" + "loadAd");
        // The load start and load result go to delegate, while show-time events go to callback.
        delegate.onAdStart(this);
        UnityAds.load(getSdkPlacementId(), new UnityAdsLoadOptions(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                // loadCallbackFired is shared with the failure branch, so whichever of the two SDK
                // callbacks arrives first is the only result passed on.
                if (loadCallbackFired == false) {
                    loadCallbackFired = true;
                    ready = true;
                    delegate.onAdLoadSuccess(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                // Report the load result only once
                if (loadCallbackFired == false) {
                    loadCallbackFired = true;
                    delegate.onAdLoadFailure(UnityInterstitialAd.this, AdError2.create(UnityInterstitialAd.this, s1));
                }
            }
        });
    }

    public void logInit() {
        LogUtils.logFine("UnityInterstitialAd" + "initAd");
        LogUtils.logInfo("UnityInterstitialAd" + "placementId = " + getSdkPlacementId());
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void destroyAd() {
        onAdDestroyed();
    }
}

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

/**
 * Unity Ads interstitial. It reports readiness only after a successful load.
 */
public class UnityInterstitialAd extends BaseInterstitialAd {

    /**
     * Set only by the first successful load callback.
     */
    public boolean ready = false;

    public UnityInterstitialAd(AdController controller) {
        super(controller);
        logInit();
    }

    @Override
    public void interceptShow() {
        toLoadAd();
    }

    @Override
    public void showAd(Activity activity) {
        // Uses the currently resumed activity, not the one passed in. With none resumed, a show
        // failure is reported.
        Activity context = ActivityLifeAware.INSTANCE.getResumedActivity();
        if (context != null) {
            UnityAds.show(context, this.placementId, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    LogUtils.logFine("UnityInterstitialAd" + "onUnityAdsShowFailure：" + s + " " + s1);
                    // The error text joins the placement id and the message with a space.
                    interactionListener.onAdShowFailure(UnityInterstitialAd.this, AdError2.create(UnityInterstitialAd.this, s + " " + s1));
                }

                @Override
                public void onUnityAdsShowStart(String s) {
                    LogUtils.logFine("UnityInterstitialAd" + "onUnityAdsShowStart：" + s);
                    interactionListener.onAdShown(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowClick(String s) {
                    LogUtils.logFine("UnityInterstitialAd" + "onUnityAdsShowClick：" + s);
                    interactionListener.onAdClicked(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                    LogUtils.logFine("UnityInterstitialAd" + "onUnityAdsShowComplete：" + s);
                    // Reports closed for every completion state, whether skipped or completed.
                    interactionListener.onAdClosed(UnityInterstitialAd.this);
                }
            });
        } else {
            interactionListener.onAdShowFailure(this, AdError2.create(this, "RealAd is null."));
        }
    }

    public void loadAd() {
        LogUtils.logFine("UnityInterstitialAd" + "loadAd");
        // The request is reported before the load starts.
        loadListener.onAdRequest(this);
        UnityAds.load(this.placementId, new UnityAdsLoadOptions(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                // Only the first load result, success or failure, is reported. Later callbacks are
                // ignored.
                if (loadResultReported == false) {
                    loadResultReported = true;
                    ready = true;
                    loadListener.onAdLoaded(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                // Report the load result only once
                if (loadResultReported == false) {
                    loadResultReported = true;
                    // Only the message text is passed on, not the load error code.
                    loadListener.onAdLoadFailure(UnityInterstitialAd.this, AdError2.create(UnityInterstitialAd.this, s1));
                }
            }
        });
    }

    public void logInit() {
        LogUtils.logFine("UnityInterstitialAd" + "initAd");
        LogUtils.logInfo("UnityInterstitialAd" + "placementId = " + this.placementId);
    }

    @Override
    public boolean isAdReady() {
        return ready;
    }
}

package ads.unity;

import interstitial.BaseInterstitialAd;

import android.app.Activity;

import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.LogUtils;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;

import ads.controller.AdController;
import ads.error.AdError2;
import impression.AdEventTracker;
import app.ads.UnityAdPlatformCreator;
import ad.track.AdEventReporter;
import ad.tracking.AdLifecycleListener;
import tracking.AdLifecycleTracker;
import unityad.UnityAdController;

import java.util.UUID;

/**
 * A Unity Ads interstitial loaded from an ad markup string and shown in the currently resumed
 * activity.
 */
public class UnityInterstitialAd extends BaseInterstitialAd implements AdLifecycleListener {

    public boolean loaded = false;

    public String adMarkup;
    /**
     * The same id is passed to both load and show, so the show call targets the instance loaded
     * here.
     */
    public String objectId =  UUID.randomUUID().toString();

    public UnityInterstitialAd(AdController adContainer, String adMarkup) {
        super(adContainer);
        initAd();
        this.adMarkup = adMarkup;
    }

    public void initAd() {
        LogUtils.logFine("UnityInterstitialAdinitAd");
        LogUtils.logInfo("UnityInterstitialAdplacementId = " + placementId);
    }

    public void loadAd() {
        LogUtils.logFine("UnityInterstitialAdloadAd");
        loadListener.onAdRequest(this);
        lifecycleTracker.onLoadStart(this);
        UnityAdsLoadOptions unityAdsLoadOptions = new UnityAdsLoadOptions();
        unityAdsLoadOptions.setAdMarkup(adMarkup);
        unityAdsLoadOptions.setObjectId(objectId);
        UnityAds.load(placementId, unityAdsLoadOptions, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // Only the first load callback is reported. Any later success or failure callback
                // is ignored.
                if (!loadFinished) {
                    loadFinished = true;
                    // isAdLoaded becomes true only on success. A failed load leaves it false.
                    loaded = true;
                    loadListener.onAdLoaded(UnityInterstitialAd.this);
                    lifecycleTracker.onLoaded(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                if (!loadFinished) {
                    loadFinished = true;
                    // The lifecycle tracker gets no load-failed event here. Only the load listener
                    // is told.
                    loadListener.onAdLoadFailure(
                            UnityInterstitialAd.this,
                            AdError2.create(UnityInterstitialAd.this, message)
                    );
                }
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroyAd() {
        onAdDestroyed();
    }

    @Override
    public void showAd(Activity realAd) {
        // The Activity argument is not used. Showing needs a resumed activity, and without one the
        // show fails immediately.
        final Activity realAd1 = ActivityLifeAware.INSTANCE.getResumedActivity();
        if (realAd1 != null) {
            UnityAdsShowOptions unityAdsShowOptions = new UnityAdsShowOptions();
            unityAdsShowOptions.setObjectId(objectId);
            UnityAds.show(realAd1, placementId, unityAdsShowOptions, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    interactionListener.onAdShowFailed(UnityInterstitialAd.this, AdError2.create(UnityInterstitialAd.this, placementId + " " + message));
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    // Impression and lifecycle reporting happen when playback starts, not on
                    // completion. A show that fails before starting records no impression.
                    interactionListener.onAdShow(UnityInterstitialAd.this);
                    ((UnityAdController) controller).notifyShown();
                    lifecycleTracker.onShown(UnityInterstitialAd.this);
                    UnityAdPlatformCreator.getInstance().clearConsent();
                    AdEventReporter.getInstance().addImpression(UnityInterstitialAd.this);
                    AdEventTracker.INSTANCE.trackImpression(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    interactionListener.onAdClick(UnityInterstitialAd.this);
                    lifecycleTracker.onClicked(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    // Reported for every completion state, including a skipped ad.
                    interactionListener.onAdComplete(UnityInterstitialAd.this);
                }
            });
        } else {
            interactionListener.onAdShowFailed(this, AdError2.create(this, "RealAd is null."));
        }

    }

    @Override
    public AdLifecycleTracker getLifecycleTracker() {
        return lifecycleTracker;
    }

}

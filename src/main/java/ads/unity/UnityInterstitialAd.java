/*
 * Adapts a Unity Ads interstitial to the app's BaseInterstitialAd contract. loadAd sends the bid
 * markup to UnityAds.load, and showAd presents the ad through UnityAds.show. Each SDK callback is
 * relayed to the base class's delegate during loading or its callback during showing, and to the
 * event tracker. A random objectId made per instance is passed to both load and show, tying the
 * two calls to one ad object. The loaded flag, set only on a successful load, is what isReady
 * reports.
 */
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
import app.ads.UnityAdPlatformCreator;
import ad.track.AdEventReporter;
import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.AdBidRequest;

import java.util.UUID;

public class UnityInterstitialAd extends BaseInterstitialAd implements AdLifecycleListener {

    public boolean loaded = false;

    public String adMarkup;
    public String objectId =  UUID.randomUUID().toString();
    public final AdEventTracker lifecycleTracker;

    public UnityInterstitialAd(AdController adContainer, String adMarkup) {
        super(adContainer);
        lifecycleTracker = new AdEventTracker(getContext(), this);
        // initAd only logs, so running it before adMarkup is assigned does not affect the load,
        // which reads adMarkup later.
        initAd();
        this.adMarkup = adMarkup;
    }

    public void initAd() {
        LogUtils.logFine("UnityInterstitialAdinitAd");
        LogUtils.logInfo("UnityInterstitialAdplacementId = " + getSdkPlacementId());
    }

    public void loadAd() {
        LogUtils.logFine("UnityInterstitialAdloadAd");
        // The delegate and tracker are told of the request before UnityAds.load starts, so the
        // start is recorded ahead of any load callback.
        delegate.onAdStart(this);
        lifecycleTracker.markRequested(this);
        UnityAdsLoadOptions unityAdsLoadOptions = new UnityAdsLoadOptions();
        unityAdsLoadOptions.setAdMarkup(adMarkup);
        unityAdsLoadOptions.setObjectId(objectId);
        UnityAds.load(getSdkPlacementId(), unityAdsLoadOptions, new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                // loadCallbackFired, shared with the failure path, lets only the first load
                // outcome reach the delegate; later success or failure callbacks are ignored.
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    // isReady becomes true only on success. A failed load leaves it false.
                    loaded = true;
                    delegate.onAdLoadSuccess(UnityInterstitialAd.this);
                    lifecycleTracker.markFilled(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    // Only Unity's message text goes into the error; the error code is not used.
                    delegate.onAdLoadFailure(
                            UnityInterstitialAd.this,
                            AdError2.create(UnityInterstitialAd.this, message)
                    );
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void destroyAd() {
        onAdDestroyed();
    }

    @Override
    public void showAd(Activity realAd) {
        // The activity argument is ignored: the ad is shown on whichever activity
        // ActivityLifeAware reports as resumed. With none, the show ends in an error callback.
        final Activity realAd1 = ActivityLifeAware.INSTANCE.getResumedActivity();
        if (realAd1 != null) {
            UnityAdsShowOptions unityAdsShowOptions = new UnityAdsShowOptions();
            unityAdsShowOptions.setObjectId(objectId);
            UnityAds.show(realAd1, getSdkPlacementId(), unityAdsShowOptions, new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    callback.onAdError(UnityInterstitialAd.this, AdError2.create(UnityInterstitialAd.this, placementId + " " + message));
                }

                @Override
                public void onUnityAdsShowStart(String placementId) {
                    // Show start is treated as the impression: the callback, the owner
                    // notification, the trackers, consent clearing and the impression report all
                    // run here.
                    callback.onAdShow(UnityInterstitialAd.this);
                    ((AdBidRequest) getOwner()).notifyShown();
                    lifecycleTracker.trackImpression(UnityInterstitialAd.this);
                    UnityAdPlatformCreator.getInstance().clearConsent();
                    AdEventReporter.getInstance().addImpression(UnityInterstitialAd.this);
                    lifecycleTracker.trackImpression(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowClick(String placementId) {
                    callback.onAdClick(UnityInterstitialAd.this);
                    lifecycleTracker.trackClick(UnityInterstitialAd.this);
                }

                @Override
                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                    // Reported for every completion state, including a skipped ad: the user closed it.
                    callback.onAdFinish(UnityInterstitialAd.this);
                    // Finish is sent before close, so listeners see the ad as completed when they
                    // handle the close.
                    callback.onAdClose(UnityInterstitialAd.this);
                }
            });
        } else {
            callback.onAdError(this, AdError2.create(this, "RealAd is null."));
        }

    }

    @Override
    public AdEventTracker getEventTracker() {
        return lifecycleTracker;
    }

}

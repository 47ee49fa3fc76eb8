/*
 * Wraps an SDK interstitial ad behind the app's interstitial controller interface and connects its
 * callbacks to the base class's delegate, callback and tracking objects. The constructor builds
 * the SDK ad once through initAd and registers one listener on it. loadAd tells the delegate and
 * the event tracker that a request started, seeds a cached best eCPM, then starts the SDK load.
 * The listener passes only the first load result to the delegate, storing the price before success
 * is reported. Display, click and dismiss events go to the show callback and the trackers.
 */
package app.interstitial;

import interstitial.BaseInterstitialAd;

import android.app.Activity;

import com.sdk.api.InterstitialAd;
import com.sdk.api.InterstitialAdListener;

import ads.callback2.AdValueListener;

import ads.controller.AdController;

import interstitial.InterstitialAdInterface;

import java.util.List;

import ads.error.AdError2;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;

import admixer.AdmixerAdapter;

import com.lanbelor.ads.bidding.BestEcpmCache;

import ads.metrics.ImpressionReporter;

import ad.track.AdEventReporter;

/**
 * <p>
 * 插屏广告控制
 */
public class InterstitialAdController extends BaseInterstitialAd implements InterstitialAdInterface, AdLifecycleListener {

    public InterstitialAd interstitialAd;
    /**
     * Field initializers run after super(builder) returns and before the constructor body, so the
     * tracker exists before initAd registers a listener that uses it.
     */
    public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);


    public InterstitialAdController(AdController builder) {
        super(builder);
        initAd();
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    @Override
    public void destroyAd() {
        onAdDestroyed();
    }

    @Override
    public void showAd(Activity activity) {
        // The activity argument is not passed on; the SDK ad shows itself.
        interstitialAd.showAd();
    }

    public void loadAd() {
        // The order matters: the delegate and tracker record the request, then the cached best
        // eCPM for this placement is set on the SDK ad, and only then does the request start.
        delegate.onAdStart(this);
        eventTracker.markRequested(this);
        interstitialAd.setPrefabEcpm(BestEcpmCache.getInstance().getBestEcpm(getSdkPlacementId(), 3));
        interstitialAd.loadAd();
    }

    @Override
    public void preload() {
        if (interstitialAd != null) {
            // Lets the SDK prepare ahead of a load; it does nothing if initAd has not created the
            // ad yet.
            interstitialAd.prepareLoad();
        }
    }

    @Override
    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    public void initAd() {
        // Constructed once from the constructor, so interstitialAd is non-null for isReady,
        // showAd and loadAd; preload still checks for null.
        interstitialAd = new InterstitialAd(getContext(), getEffectiveSdkPlacementId());
        interstitialAd.setRequestMode(2);
        interstitialAd.setBannerNeedPrepareView(false);
        interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                // 加载成功与失败共用同一标记，只回调一次
                if (loadCallbackFired) {
                    return;
                }

                loadCallbackFired = true;
                // The price is stored on this controller and on the owning adapter before
                // onAdLoadSuccess, so the delegate sees the loaded price.
                reportLoadedPrice();
                delegate.onAdLoadSuccess(InterstitialAdController.this);
                eventTracker.markFilled(InterstitialAdController.this);
            }

            @Override
            public void onAdLoadFailed(int errorCode) {
                if (loadCallbackFired) {
                    return;
                }

                loadCallbackFired = true;
                // The numeric SDK code serves as both the code and the message, so code 3 gives
                // the message "3".
                delegate.onAdLoadFailure(InterstitialAdController.this,
                        AdError2.create(InterstitialAdController.this,
                                errorCode,
                                String.valueOf(errorCode)));
            }

            @Override
            public void onAdDisplayed() {
                // A single display event is sent to the show callback, the tracker's impression
                // count and two impression reporters.
                callback.onAdShow(InterstitialAdController.this);
                eventTracker.trackImpression(InterstitialAdController.this);
                AdEventReporter.getInstance().addImpression(InterstitialAdController.this);
                ImpressionReporter.instance.report(InterstitialAdController.this);
            }

            @Override
            public void onAdClicked() {
                callback.onAdClick(InterstitialAdController.this);
                eventTracker.trackClick(InterstitialAdController.this);
            }

            @Override
            public void onAdDismissed() {
                callback.onAdClose(InterstitialAdController.this);
            }
        });
    }

    /**
     * Casts the owner controller to AdmixerAdapter unchecked; any other controller type throws
     * ClassCastException here, inside the load callback.
     */
    private void reportLoadedPrice() {
        // Reads the same SDK price twice, once for this controller and once for the adapter that
        // owns it.
        setRawEcpm(interstitialAd.getPrice());
        AdmixerAdapter adapter = (AdmixerAdapter) getOwner();
        adapter.setRawEcpm(interstitialAd.getPrice());
        adapter.trackBidInfo(this);

        // The adapter's listener list is raw, so it is cast unchecked, and null entries are
        // skipped.
        for (AdValueListener listener : (List<AdValueListener>) adapter.getAdValueListeners()) {
            if (listener != null) {
                listener.onLoaded(adapter);
            }
        }
    }
}

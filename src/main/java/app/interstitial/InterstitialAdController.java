package app.interstitial;

import basead.BaseInterstitialAd;

import android.app.Activity;

import com.sdk.api.InterstitialAd;
import com.sdk.api.InterstitialAdListener;

import advalue.AdValueListener;

import adcontrol.AdController;

import interstitial.InterstitialAdInterface;

import java.util.List;

import aderror.AdError2;

import adevent.AdEventTracker;
import ad.tracking.AdLifecycleListener;

import admixer.AdmixerAdapter;

import com.lanbelor.ads.bidding.BestEcpmCache;

import impression.AdShowNotifier;

import tracking.AdEventReporter;

/**
 * <p>
 * 插屏广告控制
 */
public class InterstitialAdController extends BaseInterstitialAd implements InterstitialAdInterface, AdLifecycleListener {

    public InterstitialAd interstitialAd;


    public InterstitialAdController(AdController builder) {
        super(builder);
        initAd();
    }

    @Override
    public boolean isAdReady() {
        return interstitialAd.isReady();
    }

    @Override
    public void destroy() {
        doDestroy();
    }

    @Override
    public void showAd(Activity activity) {
        interstitialAd.showAd();
    }

    public void loadAd() {
        // Request listeners and tracking fire before the SDK load starts, so a failure reported
        // synchronously still follows a request record.
        loadListener.onAdRequest(this);
        eventTracker.trackRequest(this);
        // Passes the cached best eCPM for this ad unit to the SDK before loading; the literal 3 is
        // passed as given.
        interstitialAd.setPrefabEcpm(BestEcpmCache.getInstance().getBestEcpm(getAdUnitId(), 3));
        interstitialAd.loadAd();
    }

    @Override
    public void preload() {
        if (interstitialAd != null) {
            interstitialAd.prepareLoad();
        }
    }

    @Override
    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    public void initAd() {
        // Constructed once from the constructor, so interstitialAd is non-null for isAdReady,
        // showAd and loadAd; preload still checks for null.
        interstitialAd = new InterstitialAd(getContext(), getPlacementId());
        interstitialAd.setRequestMode(2);
        interstitialAd.setBannerNeedPrepareView(false);
        interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                // 加载成功与失败共用同一标记，只回调一次
                if (loadCompleted) {
                    return;
                }

                loadCompleted = true;
                // The price is recorded before onAdLoaded, so listeners reading the eCPM in that
                // callback see the loaded value.
                reportLoadedPrice();
                loadListener.onAdLoaded(InterstitialAdController.this);
                eventTracker.trackLoaded(InterstitialAdController.this);
            }

            @Override
            public void onAdLoadFailed(int errorCode) {
                if (loadCompleted) {
                    return;
                }

                loadCompleted = true;
                loadListener.onAdLoadFailed(InterstitialAdController.this,
                        AdError2.create(InterstitialAdController.this,
                                errorCode,
                                String.valueOf(errorCode)));
            }

            @Override
            public void onAdDisplayed() {
                interactionListener.onAdShow(InterstitialAdController.this);
                eventTracker.trackImpression(InterstitialAdController.this);
                AdEventReporter.getInstance().recordImpression(InterstitialAdController.this);
                AdShowNotifier.INSTANCE.notifyShown(InterstitialAdController.this);
            }

            @Override
            public void onAdClicked() {
                interactionListener.onAdClick(InterstitialAdController.this);
                eventTracker.trackClick(InterstitialAdController.this);
            }

            @Override
            public void onAdDismissed() {
                interactionListener.onAdClose(InterstitialAdController.this);
            }
        });
    }

    /**
     * Casts adController to AdmixerAdapter unchecked; any other controller type throws
     * ClassCastException here, inside the load callback.
     */
    private void reportLoadedPrice() {
        setEcpm(interstitialAd.getPrice());
        AdmixerAdapter adapter = (AdmixerAdapter) this.adController;
        adapter.updateEcpm(interstitialAd.getPrice());
        adapter.reportEvent(this);

        // Each collected listener gets the adapter, not this ad, after the adapter's eCPM has been
        // updated.
        for (AdValueListener listener : (List<AdValueListener>) adapter.getCollectedAds()) {
            if (listener != null) {
                listener.onPriceReady(adapter);
            }
        }
    }
}

/*
 * Loads native ads through the Google Mobile Ads AdLoader, copies their text and images into the
 * base controller's fields, and renders them with AdmobAdvancedRender. The constructor builds the
 * loader once in initAd, and loadAd sends each request. The loader's callbacks lead either to
 * onNativeAdLoaded or to the failure path; both clear the loading flag, and only the first outcome
 * of either kind reaches the load listener. Views go through createAdView, renderAdView and
 * registerView in that order. When refresh is enabled, registerView arms a timer whose runnable
 * calls loadAd again, so a later ad replaces the current one in the same view; destroyAd stops
 * that timer.
 */
package admob;

import nativead.BaseAdController;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;

import app.ads.impression.AdImpressionTracker;

import consent.ConsentUtils;

import ads.controller.AdController;

import ads.error.AdError2;

import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.preload.PreloadRequest;

import ads.admob.AdmobCustomAd;
import ads.admob.AdmobUtils;

import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.LogUtils;

import ads.view.AdViewHolder;

import java.util.List;

public class AdmobAdvancedAd extends BaseAdController implements AdLifecycleListener {
    public AdLoader adLoader;
    public final String logPrefix;
    public AdImpressionTracker impressionTracker;
    public AdmobAdvancedRender renderer;
    public NativeAdSource systemInfo;
    public View renderedView;
    /**
     * Field initializers run after super(ad) returns, so getContext() here sees the base state,
     * and this tracker already exists when the constructor builds impressionTracker from it.
     */
    public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);
    /**
     * Posted on the shared ticker handler by scheduleRefresh and removed in destroyAd; each run
     * sends a new request through the same AdLoader.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            AdmobAdvancedAd.this.loadAd();
        }
    };

    public AdmobAdvancedAd(AdController ad) {
        super(ad);
        this.logPrefix = "Admob advanced：";
        this.renderedView = null;
        this.impressionTracker = new AdImpressionTracker(eventTracker);
        this.renderer = new AdmobAdvancedRender(nativeConfig.viewStyle, ad);
        // Called last, once both trackers and the renderer exist, so the loader callbacks wired in
        // initAd can reach them.
        initAd();
    }

    /**
     * Static accessors used by the anonymous AdListener in initAd; the setters return the value
     * they store, and getImpressionTracker and getClickTracker both hand back the same
     * eventTracker.
     */
    public static boolean setLoading(AdmobAdvancedAd admobAdvancedAd, boolean loading) {
        admobAdvancedAd.loading = loading;
        return loading;
    }

    public static boolean isFailureReported(AdmobAdvancedAd admobAdvancedAd) {
        return admobAdvancedAd.loadCallbackFired;
    }

    public static boolean setFailureReported(AdmobAdvancedAd admobAdvancedAd, boolean reported) {
        admobAdvancedAd.loadCallbackFired = reported;
        return reported;
    }

    public static AdLoadListener getLoadListener(AdmobAdvancedAd admobAdvancedAd) {
        return admobAdvancedAd.delegate;
    }

    public static AdInteractionListener getOpenListener(AdmobAdvancedAd admobAdvancedAd) {
        return admobAdvancedAd.callback;
    }

    public static AdEventTracker getImpressionTracker(AdmobAdvancedAd admobAdvancedAd) {
        return admobAdvancedAd.eventTracker;
    }

    public static AdImpressionTracker getRevenueReporter(AdmobAdvancedAd admobAdvancedAd) {
        return admobAdvancedAd.impressionTracker;
    }

    public static AdEventTracker getClickTracker(AdmobAdvancedAd admobAdvancedAd) {
        return admobAdvancedAd.eventTracker;
    }

    @Override
    public AdEventTracker getEventTracker() {
        return this.eventTracker;
    }

    @Override
    public View createAdView(ViewGroup viewGroup) {
        LogUtils.logInfo("Admob advanced：createAdView");
        AdmobAdvancedRender admobAdvancedRender = this.renderer;
        if (admobAdvancedRender == null) {
            return null;
        }
        return admobAdvancedRender.createAdView(getContext(), viewGroup);
    }

    @Override
    public AdViewHolder renderAdView(View view) {
        LogUtils.logInfo("Admob advanced：renderAdView");
        // Stored before the renderer check so that a refresh in handleNativeAd can render again
        // into the same view.
        this.renderedView = view;
        AdmobAdvancedRender admobAdvancedRender = this.renderer;
        if (admobAdvancedRender == null) {
            return null;
        }
        return admobAdvancedRender.renderAdView(view, this);
    }

    @Override
    public void scheduleRefresh(long delay) {
        // Refresh is armed only when no request is in flight and the delay is at least 10000 ms: a
        // 5000 ms interval schedules nothing, while 30000 ms posts refreshRunnable to run 30
        // seconds later.
        if (!this.loading && delay >= 10000) {
            super.scheduleRefresh(delay);
            TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(this.refreshRunnable, delay);
        }
    }

    @Override
    public void registerView(View view) {
        registerViewWithClickViews(view, null);
    }

    public NativeAdSource getSystemInfo() {
        return this.systemInfo;
    }

    public void initAd() {
        LogUtils.logInfo("Admob advanced：initAd");
        LogUtils.logFine("Admob advanced：placementId = " + getEffectiveSdkPlacementId());
        // One loader is built per controller and reused by every loadAd call, refreshes included.
        AdLoader.Builder builder = new AdLoader.Builder(getContext(), getEffectiveSdkPlacementId());
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd nativeAd) {
                AdmobAdvancedAd.this.onNativeAdLoaded(nativeAd);
            }
        });
        // The options request a single image, which matches populateFields reading only the first
        // one, and take the AdChoices corner from the SDK-wide setting.
        this.adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                // Each SDK impression is recorded in both the event tracker and the impression
                // tracker.
                AdmobAdvancedAd.getImpressionTracker(AdmobAdvancedAd.this).trackImpression(AdmobAdvancedAd.this);
                AdmobAdvancedAd.getRevenueReporter(AdmobAdvancedAd.this).onAdImpression(AdmobAdvancedAd.this);
            }

            @Override
            public void onAdClicked() {
                AdmobAdvancedAd.getClickTracker(AdmobAdvancedAd.this).trackClick(AdmobAdvancedAd.this);
            }

            @Override
            public void onAdOpened() {
                // The interaction listener's click callback fires on onAdOpened, while onAdClicked
                // only records the click in the event tracker.
                AdmobAdvancedAd.getOpenListener(AdmobAdvancedAd.this).onAdClick(AdmobAdvancedAd.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clearing loading lets scheduleRefresh arm again. The failure reaches the load
                // listener only if no outcome was reported yet, so once an ad has loaded, a failed
                // refresh is not reported.
                AdmobAdvancedAd.setLoading(AdmobAdvancedAd.this, false);
                if (!AdmobAdvancedAd.isFailureReported(AdmobAdvancedAd.this)) {
                    AdmobAdvancedAd.setFailureReported(AdmobAdvancedAd.this, true);
                    AdmobAdvancedAd.getLoadListener(AdmobAdvancedAd.this).onAdLoadFailure(AdmobAdvancedAd.this, AdError2.create(AdmobAdvancedAd.this, loadAdError.getCode(), loadAdError.getMessage()));
                }
            }

            @Override
            public void onAdClosed() {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(AmberAdSdk.getInstance().getAdChoicesPlacement()).setRequestMultipleImages(false).build()).build();
        AdmobCustomAd.dispatchEvent(getOwner(), this);
    }

    /**
     * Each paid event goes to the impression tracker and to AdmobUtils for value reporting.
     */
    public final void onPaidEvent(AdValue adValue) {
        this.impressionTracker.onAdValuePaid(adValue, this);
        AdmobUtils.reportAdValue(this, adValue);
    }

    public final void onNativeAdLoaded(NativeAd nativeAd) {
        handleNativeAd(nativeAd);
        if (nativeAd != null) {
            // The paid listener is attached to each loaded ad, so a refreshed ad reports its own
            // value.
            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public final void onPaidEvent(AdValue adValue) {
                    AdmobAdvancedAd.this.onPaidEvent(adValue);
                }
            });
        }
    }

    /**
     * The first ad is wrapped into systemInfo and reports success once. Later ads are used only
     * when refresh is on; otherwise systemInfo keeps the first ad and the new one is dropped.
     */
    public final void handleNativeAd(NativeAd nativeAd) {
        populateFields(nativeAd);
        this.loading = false;
        if (nativeAd != null) {
            if (this.systemInfo == null) {
                this.systemInfo = NativeAdSource.Companion.wrap(nativeAd);
                if (!this.loadCallbackFired) {
                    this.loadCallbackFired = true;
                    this.delegate.onAdLoadSuccess(this);
                    this.eventTracker.markFilled(this);
                }
            } else if (this.refreshEnabled) {
                // The previous wrapper is destroyed before it is replaced, so only the current ad
                // is kept alive.
                this.systemInfo.destroy();
                this.systemInfo = NativeAdSource.Companion.wrap(nativeAd);
                LogUtils.logFine("Admob advanced：onRefresh");
                // Re-rendering reuses the last view given to renderAdView, and registerView
                // schedules the next refresh.
                renderAdView(this.renderedView);
                registerView(this.renderedView);
            }
        }
    }

    public final void populateFields(NativeAd nativeAd) {
        setTitle(nativeAd.getHeadline());
        setDesc(nativeAd.getBody());
        // Only the first image is used, and only when the list holds a non-null first entry; the
        // icon URL is set only when both the icon and its URI exist.
        if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0 && nativeAd.getImages().get(0) != null) {
            setMainImageUrl(nativeAd.getImages().get(0).getUri().toString());
        }
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
            setIconUrl(nativeAd.getIcon().getUri().toString());
        }
        setCallToAction(nativeAd.getCallToAction());
    }

    @Override
    public void destroyAd() {
        // The native ad is left alive when the cache keeps it; listeners are notified either way.
        if (!AmberAdSdk.isEnableCacheStrategy(getAdTypeId(), getAmberPlacementId()) && this.systemInfo != null) {
            this.systemInfo.destroy();
        }
        // Removing the pending runnable keeps a destroyed controller from sending another request.
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.removeCallbacks(this.refreshRunnable);
        onAdDestroyed();
    }

    @Override
    public void registerViewWithClickViews(View view, List list) {
        LogUtils.logInfo("Admob advanced：prepare");
        AdmobAdvancedRender admobAdvancedRender = this.renderer;
        if (admobAdvancedRender != null) {
            admobAdvancedRender.prepare(view, list, this);
            // Each registration with refresh on arms one more timer, which keeps the refresh cycle
            // going after every re-render.
            if (this.refreshEnabled) {
                scheduleRefresh(this.refreshInterval);
            }
        }
    }

    public void loadAd() {
        LogUtils.logInfo("Admob advanced：loadAd");
        // Order matters here: the listener hears onAdStart before the request goes out, and the
        // request is marked as sent right after.
        if (this.adLoader != null) {
            ConsentUtils.canUsePersonalizedAds(getContext());
            AdRequest buildAdRequest = AdmobUtils.buildAdRequest((PreloadRequest) adConfig.loadParams);
            this.delegate.onAdStart(this);
            this.adLoader.loadAd(buildAdRequest);
            this.eventTracker.markRequested(this);
            return;
        }
        // Without a loader, no request is made and a single failure is reported.
        if (!this.loadCallbackFired) {
            this.loadCallbackFired = true;
            this.delegate.onAdLoadFailure(this, AdError2.create(this, "Failed to build AdLoader."));
        }
    }
}

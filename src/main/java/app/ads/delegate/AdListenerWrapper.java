/*
 * Wraps one listener object, either a full AdListener, a load-only listener or an interaction-only
 * listener, and routes each event to the role that should hear it, with an Action of IN or OUT.
 * Load success and failure share the loaded flag, so only the first of them is delivered;
 * impressions are reported at most once between attach calls, and on the IN side only the first
 * click passes. Show, impression, close, hidden, load and error events are moved onto the main
 * thread by runOnMainThread, while click, start, load-start, load-end and native-ready events run
 * on the caller's thread.
 */
package app.ads.delegate;

import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.thread.ThreadDispatcher;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.utils.LogUtils;

import ad.config.AdPlatformHelper;
import ads.callback.NativeAdRenderCallback;
import ads.config.AdConfig;
import ads.error.AdError2;
import ads.listener.AdInteractionListener;
import ads.listener.AdListener;
import ads.listener.AdLoadListener;
import ads.loader2.AdLoader2;
import ads.nativead.NativeAd;
import ads.preload.PreloadRequest;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import app.ads.loader2.AdInteractionListenerAdapter;

// 外观模式(控制)
public class AdListenerWrapper implements AdListener {
    /**
     * Shared by every instance and bound to the main looper, so posted tasks run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Action action;

    public AdLoadListener loadListener;
    public AdInteractionListener interactionListener;
    public NativeAdRenderCallback dataListener;
    public AdListener adListener;
    /**
     * The interaction listener given at construction; attach hands it to the adapter that replaces
     * interactionListener.
     */
    public AdInteractionListener ownerListener;

    /**
     * Set on the main thread by the first load success or failure and never cleared, so later load
     * results are dropped.
     */
    public volatile boolean loaded;
    /**
     * Never cleared, so an IN wrapper forwards only one click in its whole life.
     */
    public volatile boolean clicked;
    public volatile boolean shown;

    /**
     * The adapter receives ownerListener before it becomes interactionListener. Clearing shown
     * lets the next impression be reported again.
     */
    public void attach(AdInteractionListenerAdapter interactionTracker) {
        interactionTracker.setInteractionListener(this.ownerListener);
        this.interactionListener = interactionTracker;

        this.shown = false;
    }

    public AdListenerWrapper(Object interaction, Action action) {
        this.action = action;

        // Any other value, including null, is rejected before the listener is examined.
        if (action != Action.IN && action != Action.OUT) {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }

        // An AdListener is cast into all four roles, so it must also implement
        // NativeAdRenderCallback, AdLoadListener and AdInteractionListener.
        if (interaction instanceof AdListener) {
            this.dataListener = (NativeAdRenderCallback) interaction;
            this.loadListener = (AdLoadListener) interaction;
            this.interactionListener = (AdInteractionListener) interaction;
            this.adListener = (AdListener) interaction;
        } else if (interaction instanceof AdLoadListener) {
            this.loadListener = (AdLoadListener) interaction;
        } else if (interaction instanceof AdInteractionListener) {
            this.interactionListener = (AdInteractionListener) interaction;
        } else {
            throw new RuntimeException("target is error.");
        }
        // Null for a load-only listener, which makes notifyShow and notifyError fall back to
        // loadListener.
        this.ownerListener = interactionListener;
    }

    public void setRequest(ChainAdRequest request) {
        // Only a dataListener that is an AdListenerGroup takes the request; for any other listener
        // this does nothing.
        if (dataListener instanceof AdListenerGroup) {
            ((AdListenerGroup) dataListener).setRequest(request);
        }
    }

    @Override
    public void onAdClick(Ad2 ad) {
        if (action == Action.OUT) {
            loadListener.onAdClick(ad);
        } else if (action == Action.IN) {
            if (!clicked) {
                clicked = true;
                loadListener.onAdClick(ad);
            }
        }
    }

    @Override
    public void onAdStart(Ad2 ad) {
        loadListener.onAdStart(ad);
    }

    @Override
    public void onAdImpression(Ad2 ad) {
        runOnMainThread(() -> notifyImpressionIfNeeded(ad));
    }

    @Override
    public void onAdShow(Ad2 ad) {
        runOnMainThread(() -> notifyShow(ad));
    }

    @Override
    public void onAdClose(Ad2 ad) {
        runOnMainThread(() -> notifyClose(ad));
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad) {
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Logs the loaded flag at call time, before the posted delivery has run, so it may not
            // yet reflect this result.
            LogUtils.logFine("PriceHike - onAdLoadSuccess hasLoad: " + loaded + ", ad: " + ad.toString());
        }

        runOnMainThread(() -> notifyLoadSuccess(ad));
    }

    @Override
    public void onAdRequestStartSuccess(PreloadRequest loadParams, AdConfig adConfig) {
        if (action == Action.OUT) {
            // adListener is set only when the wrapped object is an AdListener, so an OUT wrapper
            // needs one.
            adListener.onAdRequestStartSuccess(loadParams, adConfig);
        }
    }

    @Override
    public void onLoadStart() {
        // Needs a non-null interactionListener, set by the constructor or by attach.
        interactionListener.onLoadStart();
    }

    @Override
    public void onAdHidden(Ad2 ad) {
        runOnMainThread(() -> notifyHidden(ad));
    }

    @Override
    public void onAdRequestStartFailure(PreloadRequest loadParams, AdConfig adConfig) {
        if (action == Action.OUT) {
            adListener.onAdRequestStartFailure(loadParams, adConfig);
        }
    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 adError2) {
        runOnMainThread(() -> notifyLoadFailure(ad, adError2));
    }

    @Override
    public void onLoadEnd() {
        interactionListener.onLoadEnd();
    }

    @Override
    public void onNativeAdReady(NativeAd nativeAd) {
        dataListener.onNativeAdReady(nativeAd);
    }

    @Override
    public void onAdError(Ad2 ad, AdError2 adError2) {
        runOnMainThread(() -> notifyError(ad, adError2));
    }

    public final void runOnMainThread(Runnable task) {
        // On the UI thread the task runs at once; on any other thread it is posted, and this
        // method returns before the listener is called.
        if (ThreadDispatcher.isUiThread()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Reports at most one impression per attach; ads of a replacing load method report only when the
     * ad is a replace ad, others report on the first call.
     */
    public final void notifyImpressionIfNeeded(Ad2 ad) {
        if (shown) {
            return; // already reported since the last attach
        }

        // Ads loaded by a replacing load method report the impression only for replace ads.
        if (!AdPlatformHelper.isReplaceableType(ad.getTransformedLoadMethod())) {
            shown = true;
            interactionListener.onAdImpression(ad);
            return;
        }

        // A replaceable-type ad that is not a replace ad leaves shown false, so a later call for
        // the replace ad can still report.
        if (AdLoader2.isReplaceAd(ad)) {
            shown = true;
            interactionListener.onAdImpression(ad);
        }
    }

    public final void notifyShow(Ad2 ad) {
        // Show and show error are heard on both sides: a load-only (IN) wrapper passes them down
        // its load chain.
        if (interactionListener != null) {
            interactionListener.onAdShow(ad);
        } else {
            loadListener.onAdShow(ad);
        }
    }

    public final void notifyHidden(Ad2 ad) {
        interactionListener.onAdHidden(ad);
    }

    public final void notifyError(Ad2 ad, AdError2 adError2) {
        if (interactionListener != null) {
            interactionListener.onAdError(ad, adError2);
        } else {
            loadListener.onAdError(ad, adError2);
        }
    }

    public final void notifyClose(Ad2 ad) {
        interactionListener.onAdClose(ad);
    }

    public final void notifyLoadFailure(Ad2 ad, AdError2 adError2) {
        if (!loaded) {
            loaded = true;
            loadListener.onAdLoadFailure(ad, adError2);
        }
    }

    public final void notifyLoadSuccess(Ad2 ad) {
        if (!loaded) {
            loaded = true;
            loadListener.onAdLoadSuccess(ad);
        }
    }
}

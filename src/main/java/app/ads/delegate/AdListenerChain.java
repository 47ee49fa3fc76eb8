/*
 * Delivers each load-side ad event in three stages, always in the same order: every listener in
 * beforeListeners, then the wrapped next listener, then every listener in afterListeners. The
 * constructor fills the stages with a state listener and a lifecycle log listener before, and a
 * report listener after, all built with Action.IN. onAdLoadSuccess also records the ad in the
 * best-eCPM cache once all three stages have run. No call is guarded, so an exception thrown by
 * one listener stops every stage after it.
 */
package app.ads.delegate;

import ad.listener.delegate.AdLifecycleLogListener;
import ad.listener.delegate.AdReportListener;
import ad.listener.delegate.AdStateListener;

import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.bidding.BestEcpmCache;

import java.util.ArrayList;
import java.util.List;

import ads.error.AdError2;
import ads.listener.AdListener;
import ads.listener.AdLoadListener;
import ads.reuse.Ad2;

// 责任链模式(加载)
public class AdListenerChain implements AdLoadListener {
    /**
     * Public and mutable; listeners added later take part in every following event and are called
     * in list order.
     */
    public List<AdListener> beforeListeners = new ArrayList<>();
    public List<AdListener> afterListeners = new ArrayList<>();

    /**
     * Called by every event method without a null check, so it must be non-null.
     */
    public AdLoadListener next;

    public AdListenerChain(AdLoadListener next) {
        this.next = next;
        this.beforeListeners.add(new AdStateListener(Action.IN));
        this.beforeListeners.add(new AdLifecycleLogListener(Action.IN));
        this.afterListeners.add(new AdReportListener(Action.IN));
    }

    @Override
    public void onAdClick(Ad2 ad) {
        for (AdListener adListener : beforeListeners) {
            adListener.onAdClick(ad);
        }
        next.onAdClick(ad);
        for (AdListener adListener : afterListeners) {
            adListener.onAdClick(ad);
        }
    }

    @Override
    public void onAdStart(Ad2 ad) {
        for (AdListener adListener : beforeListeners) {
            adListener.onAdStart(ad);
        }
        next.onAdStart(ad);
        for (AdListener adListener : afterListeners) {
            adListener.onAdStart(ad);
        }
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad) {
        for (AdListener adListener : beforeListeners) {
            adListener.onAdLoadSuccess(ad);
        }
        next.onAdLoadSuccess(ad);
        for (AdListener adListener : afterListeners) {
            adListener.onAdLoadSuccess(ad);
        }

        // Runs after all listeners, so it is skipped if any of them throws.
        BestEcpmCache.getInstance().recordEcpm(ad);
    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 adError2) {
        for (AdListener adListener : beforeListeners) {
            adListener.onAdLoadFailure(ad, adError2);
        }
        next.onAdLoadFailure(ad, adError2);
        for (AdListener adListener : afterListeners) {
            adListener.onAdLoadFailure(ad, adError2);
        }
    }

    @Override
    public void onAdShow(Ad2 ad) {
        for (AdListener adListener : beforeListeners) {
            adListener.onAdShow(ad);
        }
        next.onAdShow(ad);
        for (AdListener adListener : afterListeners) {
            adListener.onAdShow(ad);
        }
    }

    @Override
    public void onAdError(Ad2 ad, AdError2 adError2) {
        for (AdListener adListener : beforeListeners) {
            adListener.onAdError(ad, adError2);
        }
        next.onAdError(ad, adError2);
        for (AdListener adListener : afterListeners) {
            adListener.onAdError(ad, adError2);
        }
    }
}

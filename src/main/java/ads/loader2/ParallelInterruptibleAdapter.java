/*
 * Collects parallel candidate results under one lock and gives the listener one answer. The
 * dispatcher decides whether a success becomes pendingAd and when it may go out; other successes
 * go to the ad cache and failures are counted until every candidate has reported. startLoad marks
 * the caller as waiting, then delivers pendingAd, a cached ad or, after all candidates failed, the
 * last failure; a later success or dispatcher post can also deliver.
 */
package ads.loader2;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import app.dispatch.Dispatcher;
import app.dispatch.DispatcherAware;
import app.dispatch.StepOrderMatcher;
import ads.error.AdError2;
import ad.base.AdHelper;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import ads.reuse.AdCacheManager;

public class ParallelInterruptibleAdapter extends AdAdapter implements DispatcherAware {

    //ReturnCallbackImmediately
    public boolean returnImmediately;
    /**
     * Set by the first delivered success and never cleared; isReady reports it.
     */
    public boolean loaded;

    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Set by either answer; every path that could answer checks it first, which keeps the listener
     * to one answer.
     */
    public boolean responded = false;

    public int completedCount = 0;
    public final List loadedIds = new ArrayList<>();


    /**
     * Best success so far, held back until startLoad, a failure or the dispatcher releases it.
     */
    public Ad2 pendingAd;
    public Dispatcher strategy = new StepOrderMatcher();
    /**
     * Set only when the last candidate fails; while null, dispatchFallback stays silent.
     */
    public Ad2 fallbackAd = null;

    public ParallelInterruptibleAdapter(ChainAdRequest request, AdLoadListener listener, AdInteractionListener callback, ControllerData data, List candidates) {
        super(request, listener, callback, data, candidates);
    }

    @Override
    public void onAdShow(Ad2 ad2) {
        lock.lock();
        try {
            listener.onAdShow(ad2);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setDispatcher(Dispatcher strategy) {
        this.strategy = strategy;
        // The dispatcher runs onStrategyReady through post, so an ad already pending can go out
        // once the new dispatcher is active.
        strategy.post(() -> onStrategyReady());
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad) {
        lock.lock();
        try {
            strategy.register(AdHelper.getOwnerController(ad));

            // 已经回调过，直接缓存
            if (responded) {
                LogUtils.logFine("ParallelInterruptibleAdapterImpl :onAdLoadSuccess " + ad + " ,hasResponseCallback ");
                AdCacheManager.putAd(ad);
                return;
            }

            // A high-priority answer marks this ad as the new best: the previous pending ad moves to
            // the cache (on first success that is null) and this ad takes its place.
            if (strategy.isHighPriority()) {
                LogUtils.logFine("ParallelInterruptibleAdapterImpl :onAdLoadSuccess " + ad + " ,isHighPriority ");
                AdCacheManager.putAd(pendingAd);
                pendingAd = ad;
            } else {
                LogUtils.logFine("ParallelInterruptibleAdapterImpl :onAdLoadSuccess " + ad + " ,not HighPriority ");
                AdCacheManager.putAd(ad);
            }

            // pendingAd may be the earlier ad, not this one, when this ad is not high priority.
            if (returnImmediately || strategy.isActive()) {
                LogUtils.logFine("ParallelInterruptibleAdapterImpl ,dispatchAdLoadSuccessCallback: callReturnAdImmediately:" + returnImmediately);
                // For example, after startLoad found nothing to give, returnImmediately is true,
                // so the next success is delivered here without waiting for the dispatcher.
                dispatchAdLoadSuccess(pendingAd);
            }
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void startLoad() {
        lock.lock();
        try {
            // Set before the responded check, so a caller that gets nothing now is answered by the
            // next success or by the final failure.
            returnImmediately = true;
            if (responded) {
                return;
            }

            Ad2 ad = pendingAd;
            // The cache is tried only when nothing is pending and the cache strategy is on for
            // this type and unit; a cached ad gets the request's reporter as its callback.
            if (ad == null && AmberAdSdk.isEnableCacheStrategy(source.getAdType(), source.getAdUnitId())) {
                ad = AdCacheManager.takeCachedAd(source);
                if (ad != null) {
                    ((AdHelper) ad).setCallback(source.getReporter());
                }
            }

            if (ad != null) {
                dispatchAdLoadSuccess(ad);
            } else {
                // Until every candidate has failed this does nothing, leaving a later result to
                // answer.
                dispatchFallback();
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void onAdLoadFailure(Ad2 adImpl, AdError2 error) {
        lock.lock();
        try {
            strategy.cancel(AdHelper.getOwnerController(adImpl));

            if (responded) {
                return;
            }

            loadedIds.add(adImpl.getAdPlatformId());

            // Example: with three candidates the third failure makes completedCount 3, equal to
            // adapterCount; the first two only retry releasing pendingAd.
            if (++completedCount == adapterCount) {
                // 平台加载失败
                strategy.unregister(null);

                fallbackAd = adImpl;
                // nothing is left to wait for: answer now (a cached ad or the failure), as the timeout would
                startLoad();
            }
            else {
                dispatchPendingAd();
            }

        } finally {
            lock.unlock();
        }
    }

    public final void dispatchFallback() {
        if (listener == null || responded || fallbackAd == null) {
            return;
        }

        boolean enableCache = AmberAdSdk.isEnableCacheStrategy(source.getAdType(), source.getAdUnitId());
        lock.lock();
        try {
            if (!enableCache || returnImmediately) {
                responded = true;
                // The message joins the failed platform ids with '#', e.g. ids 7 and 9 give "7#9".
                listener.onAdLoadFailure(fallbackAd, AdError2.create(TextUtils.join("#", loadedIds)));
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does not check responded itself; each caller does so first. It marks the answer and loaded,
     * unregisters the winner's controller, then tells the listener.
     */
    public final void dispatchAdLoadSuccess(Ad2 ad) {
        lock.lock();
        responded = true;
        try {
            loaded = true;

            strategy.unregister(AdHelper.getOwnerController(ad));

            if (listener != null) {
                listener.onAdLoadSuccess(ad);
            }
        } finally {
            lock.unlock();
        }
    }

    public final void onStrategyReady() {
        dispatchPendingAd();
    }

    public final void dispatchPendingAd() {
        lock.lock();
        try {
            if (!responded && pendingAd != null && strategy.isActive()) {
                dispatchAdLoadSuccess(pendingAd);
            }
        } finally {
            lock.unlock();
        }
    }

}

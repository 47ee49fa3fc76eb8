/*
 * Runs all candidates in parallel behind one slot ad built at construction for the request type;
 * each slot's view is the same RelativeLayout4Replace container. A high-priority success is bound
 * into the slot and its view swapped into the container, and the ad it displaces is destroyed,
 * while successes without priority are destroyed at once. The listener hears of the slot only from
 * a high-priority success arriving before hasCompleted is set, and of failure only when every
 * candidate fails first. startLoad does nothing; everything happens inside the candidate
 * callbacks, under one lock.
 */
package ads.loader2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanbelor.ads.ad.adapter.parallel.RelativeLayout4Replace;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.AdUtils2;
import com.lanbelor.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import banner.BaseBannerAd;
import standard.StandardBannerAd;
import nativead.BaseAdController;
import large.LargeBannerAd;
import adunit.Banner;
import app.cache.CacheReleaser;
import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.banner.BannerAd;
import ads.controller.AdChainController;
import ads.controller.AdController;
import ads.controller.BaseAd;
import app.dispatch.Dispatcher;
import app.dispatch.DispatcherAware;
import app.dispatch.StepOrderMatcher;
import ads.error.AdError2;
import ad.base.AdHelper;
import ads.names.PlatformNames;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import ads.config.AdConfig;
import ads.config.AdConfigs;
import ads.config.BannerAdConfig;
import ads.config.RewardedAdConfig;
import ads.config.WrappedBannerAdConfig;
import ads.view.AdViewHolder;
import visibility.ViewVisibilityTracker;
import visibility.ViewabilityListener;

@SuppressWarnings("rawtypes")
public class ParallelReplaceAdapter extends AdAdapter implements DispatcherAware {

    /**
     * The ad whose view is in the container now; destroyed when a newer high-priority ad takes its
     * place.
     */
    public Ad2 replacedAd;
    /**
     * Set when the dispatcher is active after any result, success or failure, and never cleared;
     * isReady reports it.
     */
    public boolean replaced;
    public boolean closed;

    public final ReentrantLock lock = new ReentrantLock();

    public final List platformIds = new ArrayList<>();
    /**
     * Set by any success or by the final failure; after that the listener gets no further load
     * success or failure calls.
     */
    public boolean hasCompleted = false;
    /**
     * Counts failures that arrive before hasCompleted; reaching adapterCount triggers the failure
     * report.
     */
    public volatile int loadedCount = 0;

    public Dispatcher strategy = new StepOrderMatcher();
    public final ViewGroup container;
    /**
     * The slot handed to the listener; stays null for a request type other than 1, 2 or 5.
     */
    public Ad2 innerAd;

    public ParallelReplaceAdapter(ChainAdRequest request, AdLoadListener listener, AdInteractionListener callback, ControllerData data, List candidates
    ) {
        super(request, listener, callback, data, candidates);

        container = new RelativeLayout4Replace(request.getContext());

        switch (type) {
            case 1:
                innerAd = new NativeReplaceSlot(request, data, this);
                break;
            case 2:
                innerAd = new BannerReplaceSlot(request, data, this);
                break;
            case 5:
                innerAd = new ExpressReplaceSlot(request, data, this);
                break;
        }
    }

    public static boolean isReplaceable(Ad2 ad) {
        // Identifies the slot ads this adapter hands out, as opposed to the candidate ads bound
        // into them.
        return ad instanceof NativeReplaceSlot || ad instanceof BannerReplaceSlot || ad instanceof ExpressReplaceSlot;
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
        // Unlike ParallelInterruptibleAdapter nothing is posted: winners are shown as they arrive,
        // so nothing is held back to release.
        this.strategy = strategy;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isReady() {
        return replaced;
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad2) {
        lock.lock();
        try {
            AdController controller = AdHelper.getOwnerController(ad2);

            strategy.register(controller);

            // This can make isReady true even when the ad does not win below.
            if (strategy.isActive()) {
                replaced = true;
            }

            // A high-priority answer means this ad wins: bind it into the slot and show it in the
            // container.
            if (strategy.isHighPriority()) {
                // Only the branch matching innerAd's class runs; a null innerAd skips all three
                // and nothing is bound.
                if (innerAd instanceof NativeReplaceSlot) {
                    ((NativeReplaceSlot) innerAd).bindAd(ad2);
                } else if (innerAd instanceof BannerReplaceSlot) {
                    ((BannerReplaceSlot) innerAd).bindAd(ad2);
                } else if (innerAd instanceof ExpressReplaceSlot) {
                    ((ExpressReplaceSlot) innerAd).bindAd(ad2);
                }

                // Example: the first result is a high-priority success, so the listener gets
                // innerAd and the container starts being watched; a winner arriving later only
                // refreshes the slot and the container, because hasCompleted is already true.
                if (!hasCompleted && listener != null) {
                    listener.onAdLoadSuccess(innerAd);
                    attachCloseListener(container);
                }

                AdUtils2.preloadAd(ad2);

                // Old views go first so the container holds only the current winner's view; an ad
                // class getAdView does not know leaves it empty.
                container.removeAllViews();
                View mediaView = getAdView(ad2);
                if (mediaView != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    container.addView(mediaView, layoutParams);
                }

                LogUtils.logFine(String.format("%s==>step:%d,platform:%s,ecpm:%f", "ParallelReplace", controller.getAdStep(), controller.getCacheKey(), ((AdChainController) controller).getEcpm()));
                // The previous winner is destroyed before replacedAd moves to the new one; on the
                // first win replacedAd is still null.
                CacheReleaser.destroyAd(replacedAd);
                replacedAd = ad2;
            } else {
                // A success that does not win is destroyed right away, not cached as in
                // ParallelInterruptibleAdapter.
                CacheReleaser.destroyAd(ad2);
            }
            // Any success, winning or not, ends failure reporting and further listener success
            // calls.
            hasCompleted = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Results go out from onAdLoadSuccess as they arrive, so there is nothing to start or release
     * here.
     */
    @Override
    public void startLoad() {
        // NOOP
    }


    @Override
    public void onAdLoadFailure(Ad2 ad2, AdError2 error) {
        lock.lock();
        try {
            strategy.cancel(AdHelper.getOwnerController(ad2));

            // A failure can set replaced too, as long as the dispatcher is active.
            if (strategy.isActive()) {
                replaced = true;
            }

            // After any success, failures still reach the dispatcher and replaced above but are
            // not counted.
            if (hasCompleted) {
                return;
            }

            loadedCount++;
            platformIds.add(ad2.getAdPlatformId());

            // 平台加载失败
            if (loadedCount == adapterCount) {
                // Example: with two candidates that both fail before any success, the second
                // failure reports itself with both ids joined by '#', and hasCompleted then stops
                // any further report.
                if (listener != null) {
                    listener.onAdLoadFailure(ad2, AdError2.create(TextUtils.join("#", platformIds)));
                }

                hasCompleted = true;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each slot's getAdView returns this container, so the host keeps one view while winners
     * change inside it.
     */
    public View getContainer() {
        return container;
    }

    /**
     * The view of a winning ad: natives are LargeBannerAds, banners StandardBannerAds and the
     * type-5 ads Banners.
     */
    public static View getAdView(Ad2 ad) {
        if (ad instanceof LargeBannerAd) {
            return ((LargeBannerAd) ad).getAdView(null);
        }
        if (ad instanceof StandardBannerAd) {
            return ((StandardBannerAd) ad).getAdView(null);
        }
        return ad instanceof Banner ? ((Banner) ad).getAdView(null) : null;
    }

    /**
     * Watches the container for 50% visibility held 1000 ms; the first time it reports the slot
     * through onAdImpression and stops tracking.
     */
    public final void attachCloseListener(View view) {
        // A new tracker per call; it runs only when the listener first hears of a success, so once
        // per adapter at most.
        ViewVisibilityTracker tracker = new ViewVisibilityTracker(view.getContext());
        tracker.track(view, new ViewabilityListener() {
            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public int getMinVisibleMillis() {
                return 1000;
            }

            @Override
            public void onVisible() {
                if (callback != null) {
                    // The impression names the slot, not the candidate currently shown inside it.
                    callback.onAdImpression(innerAd);
                }
                tracker.stop();
            }

            @Override
            public void onVisibilityChanged(View changed) {
                // Once the visibility has changed, isRepeatable reports true for the rest of this
                // adapter's life.
                closed = true;
            }

            @Override
            public boolean isRepeatable() {
                return closed;
            }
        });
    }


    /**
     * A BaseAd that does nothing itself: it carries the request and the slot's config into each
     * slot's base class, creates no ad and loads nothing.
     */
    public static class ReplaceAdSlot extends BaseAd {
        public ReplaceAdSlot(ChainAdRequest request, AdConfig data) {
            super(request, data);
        }

        public Ad2 createAd() {
            return null;
        }

        public void onAdCreated(Ad2 ad) {
            // NOOP
        }

        @Override
        public void loadAd() {
            // NOOP
        }
    }

    /**
     * Native slot: texts, image urls and link are copied from the bound ad, and chain id, price,
     * step and platform name are taken from it, falling back to "", 0 and -1 while nothing is
     * bound.
     */
    public static class NativeReplaceSlot extends BaseAdController {

        public BaseAdController nativeAd;
        public ParallelReplaceAdapter owner;

        public NativeReplaceSlot(ChainAdRequest request, ControllerData data, ParallelReplaceAdapter owner) {
            // Index 0 marks the slot's own settings.
            super(new ReplaceAdSlot(request, RewardedAdConfig.newBuilder(AdConfigs.newBuilder()
                    .setConfigId(data.getConfigId()).setOriginLoadMethod(data.getOriginLoadMethod()).setLoadMethod(data.getLoadMethod()).setAdId(0)
                    .setAppId(request.getAppId()).setUnitId(request.getAdUnitId())
                    .build()).build()));

            this.owner = owner;
        }

        /**
         * View registration and rendering are no-ops; the slot's view is the owner's container.
         */
        @Override
        public void registerView(View adView) {
            // NOOP
        }

        @Override
        public void registerViewWithClickViews(View adView, List clickViews) {
            // NOOP
        }

        @Override
        public String getUniqueChainId() {
            return null != nativeAd ? nativeAd.getUniqueChainId() : "";
        }

        @Override
        public AdViewHolder renderAdView(View view) {
            return null;
        }

        /**
         * Always keeps the ad and copies its details (texts, image urls, link).
         */
        public void bindAd(Ad2 ad) {
            // The cast fails with ClassCastException if the winner is not a BaseAdController; a
            // later rebind overwrites every copied field with the new winner's.
            nativeAd = (BaseAdController) ad;
            setTitle(nativeAd.getTitle());
            setDesc(nativeAd.getDesc());
            setCallToAction(nativeAd.getCallToAction());
            setIconUrl(nativeAd.getIconUrl());
            setMainImageUrl(nativeAd.getMainImageUrl());
            setClickLink(nativeAd.getClickLink());
        }

        @Override
        public void destroyAd() {
            // Destroys the bound candidate, if any, before the slot's own teardown through
            // onAdDestroyed.
            if (null != nativeAd) {
                nativeAd.destroy();
            }
            onAdDestroyed();
        }

        @Override
        public double getPrice() {
            return null != nativeAd ? nativeAd.getPrice() : 0;
        }

        @Override
        public View getAdView(ViewGroup container) {
            // The argument is ignored; every call returns the same shared container.
            return owner.getContainer();
        }

        @Override
        public int getAdStep() {
            return null != nativeAd ? nativeAd.getAdStep() : -1;
        }

        @Override
        public String getAdPlatformName() {
            return null != nativeAd ? nativeAd.getAdPlatformName() : "";
        }

        @Override
        public View createAdView(ViewGroup parent) {
            return null;
        }
    }

    /**
     * Banner slot: keeps the bound banner and takes chain id, price, step and platform name from
     * it with the same empty defaults; unlike the native slot it copies no fields.
     */
    public static class BannerReplaceSlot extends BaseBannerAd {

        public BaseBannerAd bannerAd;
        public ParallelReplaceAdapter owner;

        public BannerReplaceSlot(ChainAdRequest request, ControllerData data, ParallelReplaceAdapter owner) {
            // Built like the native slot's config, plus the request's banner size.
            super(new ReplaceAdSlot(request, BannerAdConfig.newBuilder(AdConfigs.newBuilder()
                    .setConfigId(data.getConfigId()).setOriginLoadMethod(data.getOriginLoadMethod()).setLoadMethod(data.getLoadMethod()).setAdId(0)
                    .setAppId(request.getAppId()).setUnitId(request.getAdUnitId())
                    .build()).setBannerSize(request.getBannerSize()).build()));
            this.owner = owner;
        }

        @Override
        public String getUniqueChainId() {
            return null != bannerAd ? bannerAd.getUniqueChainId() : "";
        }

        @Override
        public void destroyAd() {
            if (null != bannerAd) {
                bannerAd.destroy();
            }
            onAdDestroyed();
        }

        @Override
        public double getPrice() {
            return null != bannerAd ? bannerAd.getPrice() : 0;
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getContainer();
        }

        public void bindAd(Ad2 ad) {
            bannerAd = (BaseBannerAd) ad;
        }

        @Override
        public int getAdStep() {
            return null != bannerAd ? bannerAd.getAdStep() : -1;
        }

        @Override
        public String getAdPlatformName() {
            return null != bannerAd ? bannerAd.getAdPlatformName() : "";
        }
    }

    /**
     * Express slot: besides taking values from the bound ad, it passes that ad's inner ad to setAd
     * and reports itself as neither standard nor large, while getStandardAd and getLargeAd still
     * hand out the bound ad's variant.
     */
    public static class ExpressReplaceSlot extends BannerAd {

        public BannerAd adapter;
        public ParallelReplaceAdapter owner;

        public ExpressReplaceSlot(ChainAdRequest request, ControllerData data, ParallelReplaceAdapter owner) {
            super(new ReplaceAdSlot(request, WrappedBannerAdConfig.newBuilder(AdConfigs.newBuilder()
                    .setConfigId(data.getConfigId()).setOriginLoadMethod(data.getOriginLoadMethod()).setLoadMethod(data.getLoadMethod()).setAdId(0)
                    .setAppId(request.getAppId()).setUnitId(request.getAdUnitId())
                    .build()).setBannerSize(request.getBannerSize()).build()));
            this.owner = owner;
        }

        @Override
        public String getUniqueChainId() {
            return null != adapter ? adapter.getUniqueChainId() : "";
        }

        @Override
        public String getCacheKey() {
            // With nothing bound the key falls back to PlatformNames.getName(0).
            return null != adapter ? adapter.getCacheKey() : PlatformNames.getName(0);
        }

        @Override
        public void destroyAd() {
            if (null != adapter) {
                adapter.destroy();
            }

            onAdDestroyed();
        }

        @Override
        public double getPrice() {
            return null != adapter ? adapter.getPrice() : 0;
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getContainer();
        }

        @Override
        public StandardBannerAd getStandardAd() {
            if (null != adapter && adapter.isStandardAd()) {
                return adapter.getStandardAd();
            }
            return null;
        }

        @Override
        public LargeBannerAd getLargeAd() {
            if (null != adapter && adapter.isLargeAd()) {
                return adapter.getLargeAd();
            }
            return null;
        }

        @Override
        public Ad2 getAd() {
            return null != adapter ? adapter.getAd() : null;
        }

        @Override
        public boolean isStandardAd() {
            return false;
        }

        @Override
        public boolean isLargeAd() {
            return false;
        }

        public void bindAd(Ad2 ad) {
            BannerAd expressAd = (BannerAd) ad;
            this.adapter = expressAd;
            // A null ad clears adapter but leaves the ad set earlier through setAd in place.
            if (expressAd != null) {
                super.setAd(expressAd.getAd());
            }
        }

        @Override
        public int getAdStep() {
            return null != adapter ? adapter.getAdStep() : -1;
        }

        @Override
        public String getAdPlatformName() {
            return null != adapter ? adapter.getAdPlatformName() : "";
        }

    }

}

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

import banner.BaseBannerController;
import banner.StandardAd;
import base.BaseAdController;
import base.ExpressBannerAd;
import base.LargeAd;
import app.cache.CacheReleaser;
import callback.AdInteractionListener;
import callback.AdLoadListener;
import controller.AbstractAdController;
import controller.AdController;
import app.dispatch.Dispatcher;
import app.dispatch.DispatcherAware;
import app.dispatch.StepOrderMatcher;
import error.AdError2;
import express.ExpressAd;
import helper.AdHelper;
import model.ViewableAd;
import platform.PlatformNames;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import reuse.NativeAd;
import reuse.ReusableBannerAd;
import settings.AdConfig;
import settings.AdNetworkSettings;
import settings.AdSettings;
import settings.ExpressAdSettings;
import ads.view.AdViewHolder;
import visibility.ViewVisibilityTracker;
import visibility.ViewabilityListener;

/**
 * Fills one fixed slot ad and swaps better ads into a shared container view as they arrive,
 * instead of answering once.
 */
@SuppressWarnings("rawtypes")
public class ParallelReplaceAdapter extends AdAdapter implements DispatcherAware {

    public Ad2 replacedAd;
    public boolean replaced;
    public boolean closed;

    public final ReentrantLock lock = new ReentrantLock();

    public final List platformIds = new ArrayList<>();
    /**
     * True after the first success or after all candidates fail; it ensures the listener gets
     * exactly one load result.
     */
    public boolean hasCompleted = false;
    /**
     * Only changed under lock; the failure report compares it with adapterCount.
     */
    public volatile int loadedCount = 0;

    public Dispatcher strategy = new StepOrderMatcher();
    public final ViewGroup container;
    public Ad2 innerAd;

    public ParallelReplaceAdapter(ChainAdRequest request, AdLoadListener listener, AdInteractionListener callback, ControllerData data, List candidates
    ) {
        super(request, listener, callback, data, candidates);

        container = new RelativeLayout4Replace(request.getContext());

        // Only ad types 1, 2 and 5 get a slot; for any other type innerAd stays null and a success
        // delivers null.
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

    /**
     * True for the slot objects this class creates, which stand in for whichever real ad is
     * currently shown.
     */
    public static boolean isReplaceable(Ad2 ad) {
        return ad instanceof NativeReplaceSlot || ad instanceof BannerReplaceSlot || ad instanceof ExpressReplaceSlot;
    }

    @Override
    public void onAdReady(Ad2 ad2) {
        lock.lock();
        try {
            listener.onAdReady(ad2);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setDispatcher(Dispatcher strategy) {
        this.strategy = strategy;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean isReady() {
        // Ready only after the dispatcher reported active during a callback, not when the first ad
        // was shown.
        return replaced;
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad2) {
        lock.lock();
        try {
            AdController controller = AdHelper.toController(ad2);

            strategy.register(controller);

            if (strategy.isActive()) {
                replaced = true;
            }

            // A paused dispatcher means this ad wins: bind it into the slot and show it in the
            // container.
            if (strategy.isPaused()) {
                if (innerAd instanceof NativeReplaceSlot) {
                    ((NativeReplaceSlot) innerAd).bindAd((ViewableAd) ad2);
                } else if (innerAd instanceof BannerReplaceSlot) {
                    ((BannerReplaceSlot) innerAd).bindAd((ViewableAd) ad2);
                } else if (innerAd instanceof ExpressReplaceSlot) {
                    ((ExpressReplaceSlot) innerAd).bindAd((ViewableAd) ad2);
                }

                // The listener is told once, with the slot rather than the real ad; later winners
                // replace content silently.
                if (!hasCompleted && listener != null) {
                    listener.onAdLoadSuccess(innerAd);
                    attachCloseListener(container);
                }

                AdUtils2.preloadAd(ad2);

                // Clear the old view first so the container holds one ad view at a time.
                container.removeAllViews();
                View mediaView = ((ViewableAd) ad2).getAdView(null);
                if (mediaView != null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    container.addView(mediaView, layoutParams);
                }

                LogUtils.log(String.format("%s==>step:%d,platform:%s,ecpm:%f", "ParallelReplace", controller.getStep(), controller.getCacheKey(), ((AbstractAdController) controller).getEcpm()));
                // The previous winner is destroyed only after the new one is shown; the first time
                // replacedAd is null.
                CacheReleaser.destroyAd(replacedAd);
                replacedAd = ad2;
            } else {
                // Ads that do not win are destroyed at once instead of cached.
                CacheReleaser.destroyAd(ad2);
            }
            // Set for every success, so a later run of failures can no longer report a load
            // failure.
            hasCompleted = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Candidates run on their own and results arrive through the callbacks, so there is nothing to
     * start.
     */
    @Override
    public void startLoad() {
        // NOOP
    }


    @Override
    public void onAdLoadFailed(Ad2 ad2, AdError2 error) {
        lock.lock();
        try {
            strategy.cancel(AdHelper.toController(ad2));

            if (strategy.isActive()) {
                replaced = true;
            }

            // After any success, failures only update the dispatcher.
            if (hasCompleted) {
                return;
            }

            loadedCount++;
            platformIds.add(error.getPlatformId());

            // 平台加载失败
            if (loadedCount == adapterCount) {
                if (listener != null) {
                    listener.onAdLoadFailed(ad2, AdError2.create(TextUtils.join("#", platformIds)));
                }

                hasCompleted = true;
            }
        } finally {
            lock.unlock();
        }
    }

    public View getContainer() {
        return container;
    }

    /**
     * Watches the container for 50% visibility held 1000 ms; the first time it reports the slot
     * through onAdClicked and stops tracking.
     */
    public final void attachCloseListener(View view) {
        ViewVisibilityTracker tracker = new ViewVisibilityTracker(view.getContext());
        tracker.track(view, new ViewabilityListener() {
            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public int getMinDurationMillis() {
                return 1000;
            }

            @Override
            public void onViewable(View view) {
                if (callback != null) {
                    callback.onAdClicked(innerAd);
                }
                tracker.stopTracking(view);
            }

            @Override
            public void onViewGone() {
                // Once the view is gone, isViewClosed reports true for the rest of this adapter's
                // life.
                closed = true;
            }

            @Override
            public boolean isViewClosed() {
                return closed;
            }
        });
    }


    /**
     * Empty controller that only carries the slot's settings; it never creates or loads an ad.
     */
    public static class ReplaceAdSlot extends AbstractAdController {
        public ReplaceAdSlot(ChainAdRequest request, AdConfig data) {
            super(request, data);
        }

        @Override
        public Ad2 createAd() {
            return null;
        }

        @Override
        public void onAdCreated(Ad2 ad) {
            // NOOP
        }

        @Override
        public void loadAd() {
            // NOOP
        }
    }

    public static class NativeReplaceSlot extends BaseAdController {

        public NativeAd nativeAd;
        public ParallelReplaceAdapter owner;

        public NativeReplaceSlot(ChainAdRequest request, ControllerData data, ParallelReplaceAdapter owner) {
            // Priority -1 and index 0 mark the slot's own settings; token and extra are empty
            // until an ad is bound.
            super(new ReplaceAdSlot(request, AdNetworkSettings.builder()
                    .setConfigId(data.getConfigId()).setPriority(-1).setOriginLoadMethod(data.getOriginLoadMethod()).setLoadMethod(data.getLoadMethod()).setAdType(1).setIndex(0)
                    .setAppId(request.getAppId()).setAdUnitId(request.getAdUnitId()).setToken("").setExtra("")
                    .build()));

            this.owner = owner;
        }

        @Override
        public void onBindView(View adView) {
            // NOOP
        }

        @Override
        public void registerClickViews(View adView, List clickViews) {
            // NOOP
        }

        @Override
        public String getToken() {
            return null != nativeAd ? nativeAd.getToken() : "";
        }

        @Override
        public AdViewHolder createViewHolder(View view) {
            return null;
        }

        /**
         * Always keeps the ad, but copies its details only when it is an ExpressBannerAd.
         */
        public void bindAd(ViewableAd ad) {
            nativeAd = (NativeAd) ad;
            if (ad instanceof ExpressBannerAd) {
                setAdInfo(((BaseAdController) nativeAd).getAdInfo());
                setAd(((BaseAdController) nativeAd).getAd());
                setAdRef(((BaseAdController) nativeAd).getAdRef());

                setStandard(((BaseAdController) nativeAd).isStandardAd());
                setStandardAd(((BaseAdController) nativeAd).getStandardAd());

                setLargeAd(((BaseAdController) nativeAd).getLargeAd());
                setLarge(((BaseAdController) nativeAd).isLargeAd());
                setBidData(((BaseAdController) nativeAd).getBidData());
            }
        }

        @Override
        public void destroyAd() {
            if (null != nativeAd) {
                nativeAd.destroy();
            }
            releaseResources();
        }

        @Override
        public int getPrice() {
            return null != nativeAd ? nativeAd.getPrice() : 0;
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getContainer();
        }

        @Override
        public int getStep() {
            // -1 means no ad bound yet; price is then 0 and platform "".
            return null != nativeAd ? nativeAd.getStep() : -1;
        }

        @Override
        public String getPlatform() {
            return null != nativeAd ? nativeAd.getPlatform() : "";
        }

        @Override
        public View createAdView(ViewGroup parent) {
            return null;
        }
    }

    public static class BannerReplaceSlot extends BaseBannerController {

        public ReusableBannerAd bannerAd;
        public ParallelReplaceAdapter owner;

        public BannerReplaceSlot(ChainAdRequest request, ControllerData data, ParallelReplaceAdapter owner) {
            super(new ReplaceAdSlot(request, AdSettings.builder()
                    .setConfigId(data.getConfigId()).setPriority(-1).setOriginLoadMethod(data.getOriginLoadMethod()).setLoadMethod(data.getLoadMethod()).setAdType(2).setIndex(0)
                    .setAppId(request.getAppId()).setAdUnitId(request.getAdUnitId()).setToken("").setExtra("")
                    .setBannerSize(request.getBannerSize()).build()));
            this.owner = owner;
        }

        @Override
        public String getToken() {
            return null != bannerAd ? bannerAd.getToken() : "";
        }

        @Override
        public void destroyAd() {
            if (null != bannerAd) {
                bannerAd.destroy();
            }
            releaseResources();
        }

        @Override
        public int getPrice() {
            return null != bannerAd ? bannerAd.getPrice() : 0;
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getContainer();
        }

        public void bindAd(ViewableAd ad) {
            // The cast fails if a non-banner ad wins for a banner slot.
            bannerAd = (ReusableBannerAd) ad;
        }

        @Override
        public int getStep() {
            return null != bannerAd ? bannerAd.getStep() : -1;
        }

        @Override
        public String getPlatform() {
            return null != bannerAd ? bannerAd.getPlatform() : "";
        }
    }

    public static class ExpressReplaceSlot extends ExpressAd {

        public ExpressAd adapter;
        public ParallelReplaceAdapter owner;

        public ExpressReplaceSlot(ChainAdRequest request, ControllerData data, ParallelReplaceAdapter owner) {
            super(new ReplaceAdSlot(request, ExpressAdSettings.builder()
                    .setConfigId(data.getConfigId()).setPriority(-1).setOriginLoadMethod(data.getOriginLoadMethod()).setLoadMethod(data.getLoadMethod()).setAdType(5).setIndex(0)
                    .setAppId(request.getAppId()).setAdUnitId(request.getAdUnitId()).setToken("").setExtra("")
                    .setBannerSize(request.getBannerSize()).build()));
            this.owner = owner;
        }

        @Override
        public String getToken() {
            return null != adapter ? adapter.getToken() : "";
        }

        @Override
        public String getCacheKey() {
            // With nothing bound yet the cache key falls back to the name for platform 0.
            return null != adapter ? adapter.getCacheKey() : PlatformNames.getName(0);
        }

        @Override
        public void destroyAd() {
            if (null != adapter) {
                adapter.destroy();
            }

            releaseResources();
        }

        @Override
        public int getPrice() {
            return null != adapter ? adapter.getPrice() : 0;
        }

        @Override
        public View getAdView(ViewGroup container) {
            return owner.getContainer();
        }

        @Override
        public StandardAd getStandardAd() {
            if (null != adapter && adapter.isStandardAd()) {
                return adapter.getStandardAd();
            }
            return null;
        }

        @Override
        public LargeAd getLargeAd() {
            if (null != adapter && adapter.isLargeAd()) {
                return adapter.getLargeAd();
            }
            return null;
        }

        @Override
        public Ad2 getAd() {
            return null != adapter ? adapter.getAd() : null;
        }

        /**
         * Always false, even when getStandardAd or getLargeAd returns the bound ad's value.
         */
        @Override
        public boolean isStandardAd() {
            return false;
        }

        @Override
        public boolean isLargeAd() {
            return false;
        }

        public void bindAd(ViewableAd ad) {
            // A null ad clears the binding and leaves the previous inner ad set.
            ExpressAd expressAd = (ExpressAd) ad;
            this.adapter = expressAd;
            if (expressAd != null) {
                super.setAd(expressAd.getAd());
            }
        }

        @Override
        public int getStep() {
            return null != adapter ? adapter.getStep() : -1;
        }

        @Override
        public String getPlatform() {
            return null != adapter ? adapter.getPlatform() : "";
        }

    }

}

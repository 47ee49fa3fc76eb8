/*
 * Runs several ad loads in parallel and shows the chosen one in a single container. Each success
 * or failure is reported to an ad matcher. A success the matcher flags as high priority replaces
 * the container's child view and destroys the ad shown before it, and any other success is
 * destroyed at once. The caller is told once: success with a delegate ad on the first
 * high-priority result, or failure when the failure count reaches the number of parallel loads.
 * The delegate returns the shared container as its view and forwards step, platform and id queries
 * to the current real ad, so the caller's reference stays valid across replacements, and a
 * ReentrantLock serialises the success and counted-failure paths.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.DefaultAdMatcher;
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.IAdMatcher;
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher.IAdMatcherSetter;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.MultiAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.AbstractAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy;
import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd;
import com.dorroto.sdk.amberadsdk.ad.core.INativeAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IViewAd;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAd;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.business.AdResourceRecycleManager;
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.multinative.base.AmberMultiNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAd;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.base.BaseNativeAd;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 并行加载结果处理：高优先级的ad返回时，替换容器中展示的视图，
 * 并在首次返回结果时回调成功/失败，在容器展示时记录impression。
 * <p>
 * mLastAd -->当前展示在容器中的ad
 */

class ParallelReplaceLoadListenerImpl implements
        IAdLoadProcessStrategy<IAdController, IViewAd>, IParallelAdResult, IAdMatcherSetter {

    private static final String TAG = "ParallelReplace";

    /**
     * Step that every delegate reports before a real ad is attached; it is also the adStep in each
     * delegate's config.
     */
    private static final int UNKNOWN_STEP = -1;

    /**
     * Error messages of counted failures in arrival order, joined with "#" into the single failure
     * reported to the caller.
     */
    private final List<String> adErrorMsgList = new ArrayList<>();
    /**
     * Guards hasResponseCallback, failureTimes, the container's children and mLastAd in the
     * success path and the counted-failure path.
     */
    private final ReentrantLock mReentrantLock = new ReentrantLock();

    /**
     * show在这个容器上展示
     */
    private final ViewGroup mAdContainer;
    /**
     * 并行加载的ad数量，全部失败时回调失败
     */
    private final int mAdCount;

    /**
     * AD返回结果匹配器
     */
    private IAdMatcher mAdMatcher;
    /**
     * 结果回调
     */
    private final IParallelCallback mParallelCallback;

    /**
     * 回调给外部的代理ad
     */
    private IAd mAdImpl;
    /**
     * 当前已历经失败的次数
     */
    private volatile int failureTimes = 0;

    /**
     * Becomes true after the first success (shown or discarded) or after the final counted
     * failure; after that no success or failure callback fires again and failures stop being
     * counted.
     */
    private boolean hasResponseCallback = false;
    /**
     * Latched true the first time the matcher's match() returns true after a success or failure,
     * and never reset.
     */
    private boolean isDesiredAdReturn;
    /**
     * Read and set only through the impression interface in setRecordImpression; never reset.
     */
    private boolean mImpressionRecorded;
    /**
     * Real ad whose view is currently in the container; a later high-priority ad destroys it when
     * it takes its place.
     */
    private IAd mLastAd;

    /**
     * Picks the delegate by adTypeId: 1 native, 2 banner, 5 multi; any other id leaves mAdImpl
     * null, and callbacks then receive null. adCount sets how many failures end the load, e.g.
     * adCount 3 reports failure on the third counted failure.
     */
    public ParallelReplaceLoadListenerImpl(
            Context context,
            int adLoadMethod, int adTypeId, String amberAppId, String amberPlacementId, int adBannerSize, int adCount,
            IParallelCallback parallelCallback) {
        mAdMatcher = new DefaultAdMatcher();
        this.mAdCount = adCount;
        this.mParallelCallback = parallelCallback;
        mAdContainer = new RelativeLayout(context);
        switch (adTypeId) {
            case 1:
                mAdImpl = new NativeAdDelegate(context, adLoadMethod, amberAppId, amberPlacementId, this);
                break;
            case 2:
                mAdImpl = new BannerAdDelegate(context, adLoadMethod, amberAppId, amberPlacementId, adBannerSize, this);
                break;
            case 5:
                mAdImpl = new MultiAdDelegate(context, adLoadMethod, amberAppId, amberPlacementId,
                        adBannerSize, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdLoadSuccess(IAdController abstractAdController, IViewAd adViewAd) {
        // The whole method holds the lock so two successes arriving together cannot both report to
        // the caller or interleave the container swap.
        mReentrantLock.lock();
        try {
            mAdMatcher.notifyAdLoadSuccess(abstractAdController);
            if (mAdMatcher.match()) {
                isDesiredAdReturn = true;
            }

            // Only results the matcher flags as high priority reach the container; the else branch
            // destroys the rest.
            if (mAdMatcher.isHighPriority()) {
                // 将当前ad同步到代理对象，上报信息随之更新
                if (mAdImpl instanceof NativeAdDelegate) {
                    ((NativeAdDelegate) mAdImpl).setNativeAd(adViewAd);
                } else if (mAdImpl instanceof BannerAdDelegate) {
                    ((BannerAdDelegate) mAdImpl).setBannerAd(adViewAd);
                } else if (mAdImpl instanceof MultiAdDelegate) {
                    ((MultiAdDelegate) mAdImpl).setMultiAd(adViewAd);
                }
                // First reported success only: the caller gets the delegate rather than the real
                // ad, so later replacements are seen through the same object, and impression
                // tracking is attached to the container once.
                if (!hasResponseCallback) {
                    mAdMatcher.notifyAdLoadComplete(abstractAdController);
                    if (mParallelCallback != null) {
                        mParallelCallback.onAdLoadSuccess(abstractAdController, mAdImpl);
                        setRecordImpression(abstractAdController, mAdContainer);
                    }
                }

                //删除之前的View
                mAdContainer.removeAllViews();
                // getAdView is asked with a null parent; if it returns null the container stays
                // empty, yet the ad still becomes mLastAd.
                View mAdView = adViewAd.getAdView(null);
                if (mAdView != null) {
                    // Full width, content height and centred, so ads of different heights sit in
                    // the middle of the container.
                    RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    mAdContainer.addView(mAdView, mLayoutParams);
                }

                // The ecpm lookup casts the controller to AbstractAdController, so controllers
                // that reach this branch must be of that type.
                AmberAdLog.i(String.format("%s==>step:%d,platform:%s,ecpm:%f", TAG, abstractAdController.getAdStep(),
                        abstractAdController.getAdPlatformName(),
                        ((AbstractAdController) abstractAdController).getEcpm()));

                // The old ad is destroyed only after its view has left the container and the new
                // view is in; for the first shown ad mLastAd is still null.
                AdResourceRecycleManager.getInstance().destroy(mLastAd, 1);

                mLastAd = adViewAd;
            } else {
                // A success that is not high priority is never shown, so its resources are
                // released right away.
                AdResourceRecycleManager.getInstance().destroy(adViewAd, 1);
            }

            // Set for every success, shown or not, which makes onAdLoadFailure return early for
            // all later failures.
            hasResponseCallback = true;
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public void onAdLoadFailure(IAdController abstractAdController, AdError adError) {
        // The matcher hears of every failure, even after a result has been reported; only the
        // counting below is skipped then.
        mAdMatcher.notifyAdLoadFailure(abstractAdController);
        if (mAdMatcher.match()) {
            isDesiredAdReturn = true;
        }
        if (hasResponseCallback) {
            return;
        }
        mReentrantLock.lock();
        try {
            failureTimes++;
            adErrorMsgList.add(adError.getErrorMsg());

            // Equality fires exactly once, on the mAdCount-th counted failure; e.g. adCount 2 with
            // messages "no fill" then "timeout" reports "no fill#timeout". With adCount 0 it never
            // fires.
            if (failureTimes == mAdCount) {
                // Null because no controller produced an ad to show.
                mAdMatcher.notifyAdLoadComplete(null);
                if (mParallelCallback != null) {
                    // The controller passed on is the one whose failure completed the count.
                    mParallelCallback.onAdLoadFailure(abstractAdController,
                            AdError.create(TextUtils.join("#", adErrorMsgList)));
                }

                hasResponseCallback = true;
            }
        } finally {
            mReentrantLock.unlock();
        }
    }

    @Override
    public boolean isDesiredAdReturn() {
        return isDesiredAdReturn;
    }

    /**
     * 获取展示容器
     */
    public View getAdView() {
        // The same container for the object's whole life; the delegates return it, so callers keep
        // one view whose child changes as ads are replaced.
        return mAdContainer;
    }

    @Override
    public void setAdMatcher(IAdMatcher adMatcher) {
        this.mAdMatcher = adMatcher;
    }

    /**
     * Runs at most once per instance, on the first reported success, and watches the container
     * rather than one ad's view, so the impression counts for whichever ad is displayed when the
     * tracker fires.
     */
    private void setRecordImpression(final IAdController abstractAdController, final View view) {
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(view.getContext());
        impressionTracker.addView(view, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View view) {
                // The caller gets the delegate; the tracker then stops watching the container so
                // this show is reported once.
                if (mParallelCallback != null) {
                    mParallelCallback.onAdShow(abstractAdController, mAdImpl);
                }
                impressionTracker.removeView(view);
            }

            @Override
            public boolean isImpressionRecorded() {
                return mImpressionRecorded;
            }

            @Override
            public void setImpressionRecorded() {
                mImpressionRecorded = true;
            }

            @Override
            public int getImpressionMinPercentageViewed() {
                // At least half of the container must be visible for the impression to count.
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }
        });
    }

    /**
     * Multi-ad proxy built with type 5, platform 0 and empty SDK ids; until setMultiAd runs, every
     * getter returns these defaults and isEmpty is true. isNative, isBanner and isInterstitial
     * always return false, while the getAmber*Ad methods use the wrapped ad's own flags, and
     * isCombine is always true.
     */
    private static class MultiAdDelegate extends AmberMultiNativeAd {
        private AmberMultiNativeAd mMultiAd;
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public MultiAdDelegate(Context context,
                               int adLoadMethod,
                               String amberAppId, String amberPlacementId,
                               int adBannerSize,
                               ParallelReplaceLoadListenerImpl parallelReplaceLoadListenerImpl) {
            super(context, MultiAdConfig.newBuilder()
                    .adStep(UNKNOWN_STEP)
                    .adLoadMethod(adLoadMethod)
                    .adTypeId(5)
                    .adPlatformId(0)
                    .amberAppId(amberAppId)
                    .amberPlacementId(amberPlacementId)
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .bannerSize(adBannerSize)
                    .build());
            mParallelReplaceLoadListenerImpl = parallelReplaceLoadListenerImpl;
        }

        /**
         * The cast requires an AmberMultiNativeAd; null clears the wrapped ad but keeps the unique
         * id from the previous one.
         */
        void setMultiAd(IViewAd viewAd) {
            this.mMultiAd = (AmberMultiNativeAd) viewAd;
            if (mMultiAd != null) {
                setUniqueId(mMultiAd.getUniqueId());
            }
        }

        @Override
        public int getAdStep() {
            return (mMultiAd == null) ? UNKNOWN_STEP : mMultiAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return (mMultiAd == null) ? 0 : mMultiAd.getAdPlatformId();
        }

        @Override
        public String getAdPlatformName() {
            return (mMultiAd == null) ? AdPlatformNameGetter.getPlatformName(0) : mMultiAd.getAdPlatformName();
        }

        @Override
        public String getSdkAppId() {
            return (mMultiAd == null) ? "" : mMultiAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return (mMultiAd == null) ? "" : mMultiAd.getSdkPlacementId();
        }

        /**
         * The argument is ignored; the shared container is always returned.
         */
        @Override
        public View getAdView(ViewGroup containerView) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        public boolean isNative() {
            return false;
        }

        @Override
        public AmberNativeAd getAmberNativeAd() {
            return (mMultiAd != null && mMultiAd.isNative()) ? mMultiAd.getAmberNativeAd() : null;
        }

        @Override
        public boolean isBanner() {
            return false;
        }

        @Override
        public AmberBannerAd getAmberBannerAd() {
            return (mMultiAd != null && mMultiAd.isBanner()) ? mMultiAd.getAmberBannerAd() : null;
        }

        @Override
        public boolean isInterstitial() {
            return false;
        }

        @Override
        public AmberInterstitialAd getAmberInterstitialAd() {
            return (mMultiAd != null && mMultiAd.isInterstitial()) ? mMultiAd.getAmberInterstitialAd() : null;
        }

        @Override
        public boolean isCombine() {
            return true;
        }

        @Override
        public boolean isEmpty() {
            return mMultiAd == null;
        }

        @Override
        public IAd getInnerAd() {
            return (mMultiAd != null) ? mMultiAd.getInnerAd() : null;
        }

        /**
         * Destroys the wrapped ad first, then calls notifyAdDestroy for the proxy itself.
         */
        @Override
        protected void destroyAd() {
            if (mMultiAd != null) {
                mMultiAd.destroy();
            }
            notifyAdDestroy();
        }
    }

    /**
     * Banner proxy with the same defaults as the multi proxy; loadAd and initAd do nothing, since
     * content only arrives through setBannerAd.
     */
    private static class BannerAdDelegate extends AmberBannerAdImpl {
        private IBannerAd mBannerAd;
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public BannerAdDelegate(Context context,
                                int adLoadMethod,
                                String amberAppId, String amberPlacementId,
                                int adBannerSize,
                                ParallelReplaceLoadListenerImpl parallelReplaceLoadListenerImpl) {
            super(context, BannerAdConfig.newBuilder()
                    .adStep(UNKNOWN_STEP)
                    .adLoadMethod(adLoadMethod)
                    .adTypeId(2)
                    .adPlatformId(0)
                    .amberAppId(amberAppId)
                    .amberPlacementId(amberPlacementId)
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .bannerSize(adBannerSize)
                    .build());
            mParallelReplaceLoadListenerImpl = parallelReplaceLoadListenerImpl;
        }

        /**
         * The cast requires an AmberBannerAdImpl, whose analytics adapter and unique id the proxy
         * takes over.
         */
        void setBannerAd(IViewAd viewAd) {
            this.mBannerAd = (IBannerAd) viewAd;
            if (mBannerAd != null) {
                this.mAnalyticsAdapter = ((AmberBannerAdImpl) mBannerAd).getAnalyticsAdapter();
                setUniqueId(mBannerAd.getUniqueId());
            }
        }

        @Override
        protected void loadAd() {

        }

        @Override
        public View getAdView(ViewGroup containerView) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        protected void initAd() {
        }

        /**
         * Each getter falls back to the config defaults (UNKNOWN_STEP, platform 0, empty ids)
         * while no banner is attached.
         */
        @Override
        public int getAdStep() {
            return (mBannerAd == null) ? UNKNOWN_STEP : mBannerAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return (mBannerAd == null) ? 0 : mBannerAd.getAdPlatformId();
        }

        @Override
        public String getSdkAppId() {
            return (mBannerAd == null) ? "" : mBannerAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return (mBannerAd == null) ? "" : mBannerAd.getSdkPlacementId();
        }

        @Override
        protected void destroyAd() {
            if (mBannerAd != null) {
                mBannerAd.destroy();
            }
            notifyAdDestroy();
        }
    }

    /**
     * Native proxy whose rendering hooks return null or do nothing, because the view it hands out
     * is always the shared container.
     */
    private static class NativeAdDelegate extends AmberNativeAdImpl {
        private INativeAd mNativeAd;
        private ParallelReplaceLoadListenerImpl mParallelReplaceLoadListenerImpl;

        public NativeAdDelegate(Context context,
                                int adLoadMethod,
                                String amberAppId, String amberPlacementId,
                                ParallelReplaceLoadListenerImpl parallelReplaceLoadListenerImpl) {
            super(context, NativeAdConfig.newBuilder()
                    .adStep(UNKNOWN_STEP)
                    .adLoadMethod(adLoadMethod)
                    .adTypeId(1)
                    .adPlatformId(0)
                    .amberAppId(amberAppId)
                    .amberPlacementId(amberPlacementId)
                    .sdkAppId("")
                    .sdkPlacementId("")
                    .build());
            mParallelReplaceLoadListenerImpl = parallelReplaceLoadListenerImpl;
        }

        /**
         * The cast requires an AmberNativeAdImpl; analytics adapter and unique id are copied first
         * so reporting follows the real ad.
         */
        void setNativeAd(IViewAd viewAd) {
            this.mNativeAd = (INativeAd) viewAd;
            if (mNativeAd != null) {
                mAnalyticsAdapter = ((AmberNativeAdImpl) mNativeAd).getAnalyticsAdapter();
                setUniqueId(mNativeAd.getUniqueId());
            }
            // Text, image and link fields are copied only for BaseNativeAd results; for other ads
            // the proxy keeps the values from an earlier ad.
            if (viewAd instanceof BaseNativeAd) {
                setTitle(((AmberNativeAdImpl) mNativeAd).getTitle());
                setDescription(((AmberNativeAdImpl) mNativeAd).getDescription());
                setMainImageUrl(((AmberNativeAdImpl) mNativeAd).getMainImageUrl());
                setIconImageUrl(((AmberNativeAdImpl) mNativeAd).getIconImageUrl());
                setAdChoiceUrl(((AmberNativeAdImpl) mNativeAd).getAdChoiceUrl());
                setCallToAction(((AmberNativeAdImpl) mNativeAd).getCallToAction());
                setJumpLink(((AmberNativeAdImpl) mNativeAd).getJumpLink());
                setReferrer(((AmberNativeAdImpl) mNativeAd).getReferrer());
            }
        }

        @Override
        protected void loadAd() {

        }

        @Override
        protected AmberNativeViewHolder renderAdView(View view) {
            return null;
        }

        @Override
        protected void prepare(View view) {

        }

        @Override
        protected void prepare(View view, List<View> clickableViews) {

        }

        @Override
        protected View createAdView(ViewGroup container) {
            return null;
        }

        @Override
        public View getAdView(ViewGroup containerView) {
            return mParallelReplaceLoadListenerImpl.getAdView();
        }

        @Override
        protected void initAd() {
        }

        /**
         * The binder is ignored since the proxy never renders its own view.
         */
        @Override
        public void setViewBinder(AmberViewBinder aemViewBinder) {

        }

        /**
         * Getters fall back to UNKNOWN_STEP, platform 0 and empty ids while no native ad is
         * attached.
         */
        @Override
        public int getAdStep() {
            return (mNativeAd == null) ? UNKNOWN_STEP : mNativeAd.getAdStep();
        }

        @Override
        public int getAdPlatformId() {
            return (mNativeAd == null) ? 0 : mNativeAd.getAdPlatformId();
        }

        @Override
        public String getSdkAppId() {
            return (mNativeAd == null) ? "" : mNativeAd.getSdkAppId();
        }

        @Override
        public String getSdkPlacementId() {
            return (mNativeAd == null) ? "" : mNativeAd.getSdkPlacementId();
        }

        @Override
        protected void destroyAd() {
            // Destroys the wrapped native ad, then calls notifyAdDestroy for the proxy.
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
            notifyAdDestroy();
        }
    }
}

/*
 * Delivers output-side ad events in three stages: preListeners, then an AdListenerDispatcher
 * wrapping the caller's AdConfig, then postListeners, which hold lifecycle log, state and report
 * listeners built with Action.OUT. The dispatcher sends each event to the target config only while
 * the current ChainAdRequest is not paused, and to the configs resolved from it in every case.
 * Some events change shape on the way: onAdHidden becomes dispatchRewarded, onAdError becomes
 * dispatchError, and onAdLoadFailure drops the ad. setRequest must run before any dispatched
 * event, because every dispatcher callback reads the request's paused state.
 */
package app.ads.delegate;

import ad.listener.delegate.AdEventTracker;
import ad.listener.delegate.AdLifecycleLogListener;
import ad.listener.delegate.AdReportListener;
import ad.listener.delegate.AdStateListener;

import com.lanbelor.ads.AdConfigResolver;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.utils.AdUtils2;

import java.util.ArrayList;
import java.util.List;

import ads.callback.AdDataBinder;
import ads.callback.AdDataListener;
import ads.callback.NativeAdRenderCallback;
import ads.client.AdConfig;
import ads.client.BannerConfig;
import ads.client.InterstitialConfig;
import ads.client.NativeConfig;
import ads.client.RewardedConfig;
import ads.client.SplashConfig;
import ads.error.AdError2;
import ads.listener.AdListener;
import ads.nativead.NativeAd;
import ads.preload.PreloadRequest;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import ads.reuse.RewardedAd;

public class AdListenerGroup implements AdListener {

    /**
     * The constructor adds only the event tracker, and only when the initial config exists and has
     * ads enabled; otherwise this list starts empty.
     */
    public List<AdListener> preListeners = new ArrayList<>();
    public List<AdListener> postListeners = new ArrayList<>();

    /**
     * Middle stage; for hidden, error and load-failure events it receives converted calls rather
     * than the matching AdListener method.
     */
    public AdListenerDispatcher delegate;

    public AdListenerGroup(AdConfig adConfig) {
        this.delegate = new AdListenerDispatcher(adConfig);
        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        // A null initial config is treated like ads being disabled, so no tracker is added.
        if (initialConfig != null && initialConfig.getAdsEnabled()) {
            preListeners.add(new AdEventTracker());
        }
        postListeners.add(new AdLifecycleLogListener(Action.OUT));
        postListeners.add(new AdStateListener(Action.OUT));
        postListeners.add(new AdReportListener(Action.OUT));
    }

    /**
     * Hands the same request to the dispatcher and to each AdEventTracker in preListeners; other
     * pre-listeners are left alone. Call this before events arrive, because the dispatcher
     * dereferences request in each callback.
     */
    public void setRequest(ChainAdRequest request) {
        delegate.setRequest(request);
        for (AdListener preListener : preListeners) {
            if (preListener instanceof AdEventTracker) {
                ((AdEventTracker) preListener).setRequest(request);
            }
        }
    }

    @Override
    public void onAdClick(Ad2 ad) {
        for (AdListener adListener : preListeners) {
            adListener.onAdClick(ad);
        }
        delegate.onAdClick(ad);
        for (AdListener adListener : postListeners) {
            adListener.onAdClick(ad);
        }

    }

    @Override
    public void onAdImpression(Ad2 ad) {
        for (AdListener adListener : preListeners) {
            adListener.onAdImpression(ad);
        }
        delegate.onAdImpression(ad);
        for (AdListener adListener : postListeners) {
            adListener.onAdImpression(ad);
        }

    }

    @Override
    public void onAdShow(Ad2 ad) {
        for (AdListener adListener : preListeners) {
            adListener.onAdShow(ad);
        }
        delegate.onAdShow(ad);
        for (AdListener adListener : postListeners) {
            adListener.onAdShow(ad);
        }

    }

    @Override
    public void onAdClose(Ad2 ad) {
        for (AdListener adListener : preListeners) {
            adListener.onAdClose(ad);
        }
        delegate.onAdClose(ad);
        for (AdListener adListener : postListeners) {
            adListener.onAdClose(ad);
        }

    }

    @Override
    public void onAdLoadSuccess(Ad2 ad) {
        // Runs before any listener sees the success, the pre-listeners included.
        AdUtils2.preloadAd(ad);
        for (AdListener adListener : preListeners) {
            adListener.onAdLoadSuccess(ad);
        }
        delegate.onAdLoadSuccess(ad);
        for (AdListener adListener : postListeners) {
            adListener.onAdLoadSuccess(ad);
        }

    }

    /**
     * Request-start, load-start and load-end events skip the dispatcher and reach only the
     * listeners.
     */
    @Override
    public void onAdRequestStartSuccess(PreloadRequest loadParams, ads.config.AdConfig adConfig) {
        // The adConfig here is an ads.config.AdConfig, a different type from the
        // ads.client.AdConfig held by the dispatcher.
        for (AdListener adListener : preListeners) {
            adListener.onAdRequestStartSuccess(loadParams, adConfig);
        }
        for (AdListener adListener : postListeners) {
            adListener.onAdRequestStartSuccess(loadParams, adConfig);
        }

    }

    @Override
    public void onLoadStart() {
        for (AdListener adListener : preListeners) {
            adListener.onLoadStart();
        }
        for (AdListener adListener : postListeners) {
            adListener.onLoadStart();
        }

    }

    @Override
    public void onAdHidden(Ad2 ad) {
        for (AdListener adListener : preListeners) {
            adListener.onAdHidden(ad);
        }
        // dispatchRewarded casts the ad to RewardedAd, so a hidden event for any other ad type
        // fails there, after the pre-listeners have already run.
        delegate.dispatchRewarded(ad);
        for (AdListener adListener : postListeners) {
            adListener.onAdHidden(ad);
        }

    }

    @Override
    public void onAdRequestStartFailure(PreloadRequest loadParams, ads.config.AdConfig adConfig) {
        for (AdListener adListener : preListeners) {
            adListener.onAdRequestStartFailure(loadParams, adConfig);
        }
        for (AdListener adListener : postListeners) {
            adListener.onAdRequestStartFailure(loadParams, adConfig);
        }

    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 adError2) {
        for (AdListener adListener : preListeners) {
            adListener.onAdLoadFailure(ad, adError2);
        }
        // Only the error reaches the dispatcher and its configs; the ad goes to the listeners
        // alone.
        delegate.onAdLoadFailure(adError2);
        for (AdListener adListener : postListeners) {
            adListener.onAdLoadFailure(ad, adError2);
        }

    }

    @Override
    public void onLoadEnd() {
        for (AdListener adListener : preListeners) {
            adListener.onLoadEnd();
        }
        for (AdListener adListener : postListeners) {
            adListener.onLoadEnd();
        }

    }

    @Override
    public void onNativeAdReady(NativeAd nativeAd) {
        for (AdListener adListener : preListeners) {
            adListener.onNativeAdReady(nativeAd);
        }
        // Inside the dispatcher both target and every resolved config are cast to
        // NativeAdRenderCallback, so all of them must implement it.
        delegate.onNativeAdReady(nativeAd);
        for (AdListener adListener : postListeners) {
            adListener.onNativeAdReady(nativeAd);
        }

    }

    @Override
    public void onAdError(Ad2 ad, AdError2 adError2) {
        for (AdListener adListener : preListeners) {
            adListener.onAdError(ad, adError2);
        }
        delegate.dispatchError(ad, adError2);
        for (AdListener adListener : postListeners) {
            adListener.onAdError(ad, adError2);
        }

    }

    /**
     * Turns listener events into AdConfig callbacks under one rule: target gets a callback only
     * while request.isPaused() is false, and each config in resolvedConfigs gets it either way.
     * Callbacks that belong to one ad type cast target and the resolved configs to that type's
     * interface, so a config of the wrong type throws ClassCastException.
     */
    public static class AdListenerDispatcher implements InterstitialConfig, BannerConfig, NativeConfig, SplashConfig, RewardedConfig {
        public ChainAdRequest request;
        public AdConfig target;
        /**
         * The constructor puts at most one entry here: the non-null result of resolving target.
         */
        public List<AdConfig> resolvedConfigs = new ArrayList<>();

        public AdListenerDispatcher(AdConfig target) {
            this.target = target;
            // A null result leaves the list empty, so every callback then reaches only target.
            AdConfig resolveConfig = AdConfigResolver.resolveConfig(target);
            if (resolveConfig != null) {
                if (!resolvedConfigs.contains(resolveConfig)) {
                    resolvedConfigs.add(resolveConfig);
                }
            }
        }

        public void setRequest(ChainAdRequest request) {
            this.request = request;
        }

        @Override
        public void onAdLoadSuccess(Ad2 ad) {
            // With a null request this line throws before any config is notified.
            if (!request.isPaused()) {
                target.onAdLoadSuccess(ad);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                resolvedConfig.onAdLoadSuccess(ad);
            }
        }

        @Override
        public void onRewardedAdShown(RewardedAd rewarded) {
            // Both target and the resolved configs must implement RewardedConfig, or the cast
            // throws ClassCastException.
            if (!request.isPaused()) {
                ((RewardedConfig) target).onRewardedAdShown(rewarded);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                ((RewardedConfig) resolvedConfig).onRewardedAdShown(rewarded);
            }
        }

        @Override
        public void onRewardedAdDismissed(RewardedAd rewarded) {
            if (!request.isPaused()) {
                ((RewardedConfig) target).onRewardedAdDismissed(rewarded);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                ((RewardedConfig) resolvedConfig).onRewardedAdDismissed(rewarded);
            }
        }

        @Override
        public void onRewardedAdClosed(RewardedAd rewarded) {
            if (!request.isPaused()) {
                ((RewardedConfig) target).onRewardedAdClosed(rewarded);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                ((RewardedConfig) resolvedConfig).onRewardedAdClosed(rewarded);
            }
        }

        public void dispatchError(Ad2 ad, AdError2 adError2) {
            onAdImpression(ad);
            onAdClose(ad);
        }

        /**
         * The ad must be a RewardedAd. Closed is delivered before dismissed, and each applies the
         * paused rule on its own.
         */
        public void dispatchRewarded(Ad2 ad) {
            RewardedAd rewarded = (RewardedAd) ad;
            onRewardedAdClosed(rewarded);
            onRewardedAdDismissed(rewarded);
        }

        @Override
        public void onAdClose(Ad2 ad) {
            // The close is delivered as a data-changed call, so target and the resolved configs
            // must implement AdDataListener.
            if (!request.isPaused()) {
                ((AdDataListener) target).onAdDataChanged(ad);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                ((AdDataListener) resolvedConfig).onAdDataChanged(ad);
            }
        }

        // Data-binding targets get the ad bound; rewarded targets are notified instead.
        @Override
        public void onAdImpression(Ad2 ad) {
            // Only target is type-checked; the resolved configs are then cast to AdDataBinder
            // unchecked. A target of neither type gets nothing, and neither do the resolved
            // configs.
            if (target instanceof AdDataBinder) {
                if (!request.isPaused()) {
                    ((AdDataBinder) target).bindAdData(ad);
                }
                for (AdConfig resolvedConfig : resolvedConfigs) {
                    ((AdDataBinder) resolvedConfig).bindAdData(ad);
                }
            } else if (target instanceof RewardedConfig) {
                // Routed through onRewardedAdShown, so the same paused rule applies and the ad
                // must be a RewardedAd.
                onRewardedAdShown((RewardedAd) ad);
            }
        }

        @Override
        public void onAdClick(Ad2 ad) {
            if (!request.isPaused()) {
                target.onAdClick(ad);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                resolvedConfig.onAdClick(ad);
            }
        }

        @Override
        public void onNativeAdReady(NativeAd nativeAd) {
            if (!request.isPaused()) {
                ((NativeAdRenderCallback) target).onNativeAdReady(nativeAd);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                ((NativeAdRenderCallback) resolvedConfig).onNativeAdReady(nativeAd);
            }
        }

        @Override
        public void onAdLoadFailure(AdError2 adError2) {
            if (!request.isPaused()) {
                // Unlike the other callbacks, no ad is passed on: configs see only the error.
                target.onAdLoadFailure(adError2);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                resolvedConfig.onAdLoadFailure(adError2);
            }
        }

        @Override
        public void onAdShow(Ad2 ad) {
            if (!request.isPaused()) {
                target.onAdShow(ad);
            }
            for (AdConfig resolvedConfig : resolvedConfigs) {
                resolvedConfig.onAdShow(ad);
            }
        }
    }
}

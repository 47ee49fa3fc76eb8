/*
 * Base for one ad object tied to one AdController. The constructor copies the controller's config
 * through CachedAd, wraps the controller's ad listener and loader in ChainDelegate objects that
 * share one AdTimingRecord, and binds itself to the controller. Unless an exemption applies, it
 * then destroys itself when the host reports destruction. Host, context, activity, chain id and ad
 * info are all read through owner. destroy sets a flag before calling the subclass's destroyAd, so
 * a repeated call returns without running destroyAd again.
 */
package ad.base;

import ads.adapter.AdHolder;
import ads.adapter.AdLifecycle;
import ads.banner.BannerAd;
import ads.callback.AdDestroyable;
import ads.listener.AdListener;
import ads.config.AdConfig;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.info.AdEventCallback;
import ads.listener.AdDelegateListener;
import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.preload.PreloadRequest;
import ads.reuse.Ad2;
import ads.tracking.AdEventListener;
import ads.view2.ViewBinder;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Observer;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AdHelper 是广告对象的基类，封装了广告对象的控制器绑定、回调委托、生命周期管理以及各阶段计时。
 * <ul>
 *     <li>广告事件回调委托（Listener + Delegate）</li>
 *     <li>广告开始、展示与点击计时</li>
 *     <li>宿主销毁时自动销毁广告</li>
 * </ul>
 * 通过 {@link #getOwnerController(Ad2)} 可以通过广告对象获取所属控制器。
 */
public abstract class AdHelper extends CachedAd implements Ad2, AdDestroyable, AdListener, AdEventCallback {
    /**
     * Volatile so a destroy on one thread is seen by checks on others; once true, it is never
     * cleared here.
     */
    public volatile boolean destroyed;
    public final List<Object> pendingAds;

    /**
     * Copy-on-write, so it can be iterated while entries are added or removed.
     */
    public List<Object> listeners;
    public final AdTimingRecord timing;    // 广告各阶段时间
    public boolean visible;    // 广告可见状态

    /**
     * Controller this ad belongs to; getHost, getContext, getActivity, getAdInfo and
     * getUniqueChainId all delegate to it.
     */
    public AdController owner;
    public AdLoadListener delegate;

    public AdInteractionListener callback;

    public AdHelper(AdController owner) {
        super(owner.getAdConfig());
        this.pendingAds = new ArrayList<>();
        this.listeners = new CopyOnWriteArrayList<>();
        this.timing = new AdTimingRecord(); // 广告时间状态

        this.owner = owner;
        // Each ChainDelegate holds only one of its two targets. Load events (start, load result)
        // go through delegate and interaction events through callback; show, click and show error
        // reach the one target either holds. Both share the same timing record.
        this.delegate = new ChainDelegate(owner.getAdListener(), timing);
        // Holds only the loader as its interaction target; it can later be swapped out through
        // setCallback.
        this.callback = new ChainDelegate(this.owner.getLoader(), timing);
        // Runs after both delegates exist, so the controller sees a fully wired ad.
        this.owner.setOwner(this); // 绑定广告对象与控制器

        // Must come last, because it reads the host through owner and the ad type and placement
        // ids set by super.
        registerDestroyObserver(); // 注册生命周期监听销毁事件
    }

    /**
     * Resolves the controller for either kind of Ad2: an AdHelper yields its owner, and a
     * controller yields itself. Any other Ad2 throws.
     */
    public static AdController getOwnerController(Ad2 ad) {
        if (ad instanceof AdHelper) {
            return ((AdHelper) ad).getOwner();
        }
        if (ad instanceof AdController) {
            return (AdController) ad;
        }
        throw new RuntimeException("Can not get OwnerController.");
    }

    public final Context getContext() {
        return owner.getHost().getContext();
    }

    public final void registerDestroyObserver() {
        // Ads under the cache strategy for their type and placement are skipped, as are banner
        // ads; neither kind is destroyed by this observer.
        if (AmberAdSdk.isEnableCacheStrategy(this.getAdTypeId(), this.getAmberPlacementId())) {
            return;
        }
        if (this instanceof BannerAd) {
            return;
        }

        // Assumes the host also implements AdLifecycle; if it does not, the cast throws
        // ClassCastException.
        final AdLifecycle lifecycle = (AdLifecycle) this.getHost();
        // observeForever is not tied to a lifecycle owner, so the observer stays registered until
        // it removes itself below. LiveData requires this call on the main thread.
        lifecycle.getDestroyedLiveData().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDestroyed) {
                if (isDestroyed) {
                    destroy();
                    // Only removed after a true value, so false updates keep it listening.
                    lifecycle.getDestroyedLiveData().removeObserver(this);
                }
            }
        });
    }

    public AdTimingRecord getTiming() {
        return timing;
    }

    public AdController getOwner() {
        return owner;
    }

    public AdHolder getHost() {
        return owner.getHost();
    }

    public final Activity getActivity() {
        return owner.getHost().getActivity();
    }

    @Override
    public AdEventListener getAdInfo() {
        // Assumes the controller also implements AdEventCallback.
        return ((AdEventCallback) owner).getAdInfo();
    }

    public abstract void destroyAd();

    /** Called by an ad once it has destroyed what it holds. */
    public void onAdDestroyed() {
    }

    @Override
    public final void destroy() {
        // Makes repeated destroy calls, for example from the lifecycle observer and from code that
        // calls destroy directly, harmless.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // The recycle log line is skipped only for ad type id 5; destruction itself runs for every
        // type.
        if (getAdTypeId() != 5) {
            LogUtils.logConfig("Recycle => Try destroy ad: " + this);
        }
        destroyAd();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String getUniqueChainId() {
        return owner.getUniqueChainId();
    }

    public void notifyPendingAds() {
        Iterator<Object> iterator = pendingAds.iterator();
        if (iterator.hasNext()) {
            iterator.next();
            // 不支持待处理项：列表非空时抛出异常
            throw new NullPointerException();
        }
    }

    /**
     * Replaces the ChainDelegate made in the constructor, so interaction events sent through
     * callback afterwards no longer update timing.
     */
    public void setCallback(AdInteractionListener callback) {
        this.callback = callback;
    }

    /**
     * Forwards to whichever of its two targets the chosen constructor set, and stamps the shared
     * timing record for start, show and click.
     */
    public static class ChainDelegate implements AdDelegateListener {
        public AdLoadListener firstDelegate;
        public AdInteractionListener secondDelegate;
        public AdTimingRecord timing;

        public ChainDelegate(AdLoadListener delegate, AdTimingRecord timing) {
            this.firstDelegate = delegate;
            this.timing = timing;
        }

        public ChainDelegate(AdInteractionListener delegate, AdTimingRecord timing) {
            this.secondDelegate = delegate;
            this.timing = timing;
        }

        @Override
        public void onAdChainBeginRun(ViewBinder viewBinder) {
            // The three request and chain events are never forwarded; calling any of them on a
            // delegate throws.
            throw new RuntimeException("Delegate onAdChainBeginRun should be not execute.");
        }

        @Override
        public void onAdExpire() {
            // Expire, impression, skip, reward, finish, failed, close, hidden and load start/end
            // go only to secondDelegate.
            secondDelegate.onAdExpire();
        }

        @Override
        public void onAdImpression(Ad2 ad) {
            secondDelegate.onAdImpression(ad);
        }

        @Override
        public void onAdClick(Ad2 ad) {
            // Stamped before forwarding, so the click time is recorded whichever side handles it.
            timing.markClickTime();
            // Show, click and show error are heard on both sides: each goes to the one target this
            // delegate holds.
            if (secondDelegate != null) {
                secondDelegate.onAdClick(ad);
            } else {
                firstDelegate.onAdClick(ad);
            }
        }

        @Override
        public void onAdSkip() {
            secondDelegate.onAdSkip();
        }

        @Override
        public void onAdShow(Ad2 ad) {
            // 记录展示时间
            timing.markShowTime();
            // Show and error prefer firstDelegate, while click prefers secondDelegate; each falls
            // back to the other when its preferred target is null.
            if (firstDelegate != null) {
                firstDelegate.onAdShow(ad);
            } else {
                secondDelegate.onAdShow(ad);
            }
        }

        @Override
        public void onAdRewarded(Ad2 ad) {
            secondDelegate.onAdRewarded(ad);
        }

        @Override
        public void onAdStart(Ad2 ad) {
            // Start and load results go only to firstDelegate.
            timing.markStartTime();
            firstDelegate.onAdStart(ad);
        }

        @Override
        public void onAdRequestStartSuccess(PreloadRequest preloadRequest, AdConfig config) {
            throw new RuntimeException("Delegate onAdRequestStartSuccess should be not execute.");
        }

        @Override
        public void onAdFinish(Ad2 ad) {
            secondDelegate.onAdFinish(ad);
        }

        @Override
        public void onAdError(Ad2 ad, AdError2 error) {
            if (firstDelegate != null) {
                firstDelegate.onAdError(ad, error);
            } else {
                secondDelegate.onAdError(ad, error);
            }
        }

        @Override
        public void onAdFailed(Ad2 ad, AdError2 error) {
            secondDelegate.onAdFailed(ad, error);
        }

        @Override
        public void onAdRequestStartFailure(PreloadRequest preloadRequest, AdConfig config) {
            throw new RuntimeException("Delegate onAdRequestStartFailure should be not execute.");
        }

        @Override
        public void onAdLoadSuccess(Ad2 ad) {
            firstDelegate.onAdLoadSuccess(ad);
        }

        @Override
        public void onAdLoadFailure(Ad2 ad, AdError2 error) {
            firstDelegate.onAdLoadFailure(ad, error);
        }

        @Override
        public void onAdClose(Ad2 ad) {
            secondDelegate.onAdClose(ad);
        }

        @Override
        public void onAdHidden(Ad2 ad) {
            secondDelegate.onAdHidden(ad);
        }

        @Override
        public void onLoadStart() {
            secondDelegate.onLoadStart();
        }

        @Override
        public void onLoadEnd() {
            secondDelegate.onLoadEnd();
        }
    }
}

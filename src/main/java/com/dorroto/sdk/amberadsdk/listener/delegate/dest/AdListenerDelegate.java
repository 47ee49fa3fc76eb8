/*
 * Sends each ad event out in a fixed order: the shared before-delegates, then the app's listener,
 * then the shared after-delegates. The delegate lists are static, so every instance runs the same
 * recycle, log and analytics delegates. The app listener, the show guard and the impression
 * tracker belong to one instance. Events outside the core IAdListener reach the app only when its
 * listener implements the matching extra interface.
 */
package com.dorroto.sdk.amberadsdk.listener.delegate.dest;

import com.dorroto.sdk.amberadsdk.ad.core.IAd;
import com.dorroto.sdk.amberadsdk.ad.core.IRewardVideoAd;
import com.dorroto.sdk.amberadsdk.ad.core.extra.IAdSpace;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdChainBeginRunListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdClosedListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener;
import com.dorroto.sdk.amberadsdk.analytics.AdImpressionTracker;
import com.dorroto.sdk.amberadsdk.listener.delegate.AdResourceRecycleDelegateImpl;
import com.dorroto.sdk.amberadsdk.listener.delegate.LogAdListenerDelegate;
import com.dorroto.sdk.amberadsdk.listener.delegate.dest.core.IAdListenerDelegate;

import java.util.ArrayList;
import java.util.List;

public class AdListenerDelegate implements IAdListenerDelegate {

    /**
     * Runs ahead of the app listener, so the recycle delegate acts on a load failure or a close
     * before the app sees it.
     */
    private static final List<IAdListenerDelegate> mBeforeAdListenerDelegates = new ArrayList<>();
    // 优先级低一
    private static final List<IAdListenerDelegate> mAfterAdListenerDelegates = new ArrayList<>();

    static {
        // Passing false makes the recycle delegate act on events; with true, each of its callbacks
        // would return without doing anything.
        mBeforeAdListenerDelegates.add(new AdResourceRecycleDelegateImpl(false));
        mAfterAdListenerDelegates.add(new LogAdListenerDelegate(false));
        // SDK的日志前置
        mAfterAdListenerDelegates.add(new AnalyticsDelegateImpl());
    }

    /**
     * Per-instance tracker that is told of show, reward-video start and close events, always after
     * all delegates and the app listener.
     */
    private AdImpressionTracker mAdImpressionTracker = new AdImpressionTracker();

    private IAdListener mAdListener;
    /**
     * Never reset in this class, so an instance reports onAdShow at most once in its life, even
     * for different targets.
     */
    private boolean hasOnAdShowCallback;

    public AdListenerDelegate(IAdListener adListener) {
        this.mAdListener = adListener;
    }

    @Override
    public void onAdChainBeginRun(IAdSpace target) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onAdChainBeginRun(target);
        }

        // A null listener fails the instanceof test and is skipped, so no separate null check is
        // needed.
        if (mAdListener instanceof IOnAdChainBeginRunListener) {
            ((IOnAdChainBeginRunListener) mAdListener).onAdChainBeginRun(target);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onAdChainBeginRun(target);
        }
    }

    @Override
    public void onAdRequest(IAd target) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onAdRequest(target);
        }
        // Core IAdListener events need only a null check, unlike the optional events that test an
        // extra interface.
        if (mAdListener != null) {
            mAdListener.onAdRequest(target);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onAdRequest(target);
        }
    }

    @Override
    public void onAdLoadSuccess(IAd target) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onAdLoadSuccess(target);
        }
        // For an observer-owning ad under a parallel load method, the recycle delegate has already
        // asked for its destruction before this app callback runs.
        if (mAdListener != null) {
            mAdListener.onAdLoadSuccess(target);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onAdLoadSuccess(target);
        }
    }

    @Override
    public void onAdLoadFailure(AdError error) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onAdLoadFailure(error);
        }
        // For a target that is not a multi ad, the recycle delegate has already asked for its
        // destruction by the time the app receives the error.
        if (mAdListener != null) {
            mAdListener.onAdLoadFailure(error);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onAdLoadFailure(error);
        }
    }

    @Override
    public void onAdShow(IAd target) {
        // onAdShow事件只回调一次
        if (hasOnAdShowCallback) {
            return;
        }
        // Set before dispatch, so a second onAdShow raised while the delegates run is dropped as
        // well.
        hasOnAdShowCallback = true;
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onAdShow(target);
        }
        if (mAdListener instanceof IOnAdShowListener) {
            ((IOnAdShowListener) mAdListener).onAdShow(target);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onAdShow(target);
        }
        // Only the first show per instance reaches the tracker, because of the early return above.
        mAdImpressionTracker.onAdShow(target);
    }

    @Override
    public void onAdClosed(IAd ad) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onAdClosed(ad);
        }
        // Close reaches the app only through IOnAdClosedListener. By then the recycle delegate has
        // already asked for destruction, except for type-2 ads on other platforms.
        if (mAdListener instanceof IOnAdClosedListener) {
            ((IOnAdClosedListener) mAdListener).onAdClosed(ad);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onAdClosed(ad);
        }

        mAdImpressionTracker.onAdClosed(ad);
    }

    @Override
    public void onAdClick(IAd target) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onAdClick(target);
        }
        if (mAdListener != null) {
            mAdListener.onAdClick(target);
        }
        // The after-delegates, analytics among them, see the click after the app listener, as they
        // do for every other event.
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onAdClick(target);
        }
    }


    @Override
    public void onRewardVideoStarted(IRewardVideoAd target) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onRewardVideoStarted(target);
        }
        // 实现平台接口逻辑调用回调
        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewardVideoStarted(target);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onRewardVideoStarted(target);
        }
        // Counted as a show by the tracker, but this path skips the hasOnAdShowCallback guard, so
        // every call reaches the tracker.
        mAdImpressionTracker.onAdShow(target);
    }

    /**
     * The delegates always receive the reward event; the app receives it only if its listener
     * implements IRewardVideoAdListener.
     */
    @Override
    public void onRewarded(IRewardVideoAd target) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onRewarded(target);
        }
        // 实现平台接口逻辑调用回调
        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewarded(target);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onRewarded(target);
        }
    }

    /**
     * Forwarded like the reward event; unlike the start event, it is not passed to the impression
     * tracker.
     */
    @Override
    public void onRewardVideoCompleted(IRewardVideoAd target) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onRewardVideoCompleted(target);
        }
        // 实现平台接口逻辑调用回调
        if (mAdListener instanceof IRewardVideoAdListener) {
            ((IRewardVideoAdListener) mAdListener).onRewardVideoCompleted(target);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onRewardVideoCompleted(target);
        }

    }

    /**
     * Splash countdown ticks pass through unchanged and reach the app only through
     * ISplashAdListener.
     */
    @Override
    public void onAdTick(long millisUntilFinished) {
        // 前置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mBeforeAdListenerDelegates) {
            listenerDelegate.onAdTick(millisUntilFinished);
        }
        if (mAdListener instanceof ISplashAdListener) {
            ((ISplashAdListener) mAdListener).onAdTick(millisUntilFinished);
        }
        // 后置监听代理数据
        for (IAdListenerDelegate listenerDelegate : AdListenerDelegate.mAfterAdListenerDelegates) {
            listenerDelegate.onAdTick(millisUntilFinished);
        }
    }

}

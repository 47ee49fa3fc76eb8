/*
 * Base for feed ads that turns a subclass's platform results into listener events, each reported
 * at most once. Load success and load failure share one guard. When shouldRender returns true, the
 * render results share a second guard, and load success reaches the listener only after rendering.
 * Storing the view through setAdView also starts an impression tracker, which raises onAdShow once
 * the view has been seen.
 */
package com.dorroto.sdk.amberadsdk.feed.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.config.FeedAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFeedAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface;
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker;

public abstract class AmberFeedAdImpl<AdBean> extends AmberFeedAd implements IAdAnalytics {
    protected final FeedMediaTemplate template;
    protected final IFeedAdListener mAdListener;
    protected View adView;
    protected AdBean mAdBean;
    protected final AdEventAnalyticsAdapter mAnalyticsAdapter;
    /**
     * Set when the tracker calls setImpressionRecorded; after that, setRecordImpression adds no
     * new tracker, so a repeated setAdView cannot raise onAdShow again.
     */
    private boolean mImpressionRecorded = false;

    /**
     * Whichever of load success or load failure arrives first wins; later calls of either are
     * ignored.
     */
    private volatile boolean hasCallback;
    /**
     * Separate guard, so a render result is still reported after the load guard has been used.
     */
    private volatile boolean renderCallback;

    public AmberFeedAdImpl(Context context, FeedAdConfig config, FeedMediaTemplate template) {
        super(context, config);
        this.template = template;
        mAdListener = (IFeedAdListener) config.listener;
        mAnalyticsAdapter = new AdEventAnalyticsAdapter(
                config.adStep, mAdPlatformId, mAmberAppId, mAmberPlacementId, mSdkAppId, mSdkPlacementId,
                3, config.adLoadMethod,
                getWeakRefContext()
        );
    }

    @Override
    public AdEventAnalyticsAdapter getAnalyticsAdapter() {
        return mAnalyticsAdapter;
    }

    protected void setAdView(View adView) {
        this.adView = adView;
        setRecordImpression(adView);
    }

    /**
     * Each call registers the view with a fresh tracker. The callback forwards onAdShow when there
     * is a listener, then unregisters the view.
     */
    private void setRecordImpression(View adView) {
        if (mImpressionRecorded) {
            return;
        }

        Context context = adView.getContext();
        final AmberImpressionTracker impressionTracker = new AmberImpressionTracker(context);

        impressionTracker.addView(adView, new AmberImpressionInterface() {
            @Override
            public void recordImpression(View mView) {
                if (mAdListener != null) {
                    mAdListener.onAdShow(AmberFeedAdImpl.this);
                }
                impressionTracker.removeView(mView);
            }

            @Override
            public boolean isImpressionRecorded() {
                return mImpressionRecorded;
            }

            @Override
            public void setImpressionRecorded() {
                mImpressionRecorded = true;
            }

            // Fixed thresholds of 50 and 1000 handed to the tracker.
            @Override
            public int getImpressionMinPercentageViewed() {
                return 50;
            }

            @Override
            public int getImpressionMinTimeViewed() {
                return 1000;
            }

        });
    }

    /**
     * Runs the onLoadSuccess hook before any listener call, so state the hook sets is in place
     * when the listener runs.
     */
    protected final void performLoadSuccessCallback(AdBean adBean) {
        if (!hasCallback) {
            hasCallback = true;
            mAdBean = adBean;
            onLoadSuccess(adBean);
            // Example: with shouldRender true, a load success followed by a render success yields
            // a single onAdLoadSuccess, and it comes from the render step.
            if (!shouldRender()) {
                mAdListener.onAdLoadSuccess(this);
            }
        }
    }

    protected void onLoadSuccess(AdBean adBean) {

    }

    protected boolean shouldRender() {
        return false;
    }


    /**
     * Stores the view before notifying, so tracking has begun and getAdView returns the rendered
     * view when the listener hears of success.
     */
    protected final void performRenderSuccessCallback(View adView) {
        if (shouldRender() && !renderCallback) {
            renderCallback = true;
            setAdView(adView);
            mAdListener.onAdLoadSuccess(this);
        }
    }

    /**
     * Example: code 5 with "timeout" gives the message "render failed:timeout"; the code is sent
     * to analytics as "5".
     */
    protected final void performRenderFailedCallback(int code, String msg) {
        if (shouldRender() && !renderCallback) {
            renderCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(this, code, "render failed:" + msg));
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    protected final void performLoadFailCallback(int code, String errorMsg) {
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadFailure(AdError.create(this, code, errorMsg));
            mAnalyticsAdapter.sendAdError(String.valueOf(code));
        }
    }

    /**
     * Ignores the parent and returns the stored view, which is null until setAdView has run.
     */
    @Override
    public View getAdView(ViewGroup parent) {
        return getAdView();
    }

    public View getAdView() {
        return adView;
    }
}

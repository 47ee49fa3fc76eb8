/*
 * Splash ad base that adds load-result wiring. The constructor casts the config's listener to
 * ISplashAdListener and builds an analytics adapter from the ids set up by the superclasses.
 * Subclasses share hasCallback to report load outcomes.
 */
package com.dorroto.sdk.amberadsdk.splash.base;

import android.app.Activity;

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics;
import com.dorroto.sdk.amberadsdk.ad.config.SplashAdConfig;
import com.dorroto.sdk.amberadsdk.ad.listener.core.ISplashAdListener;
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter;

public abstract class AmberSplashAdImpl extends AmberSplashAd implements IAdAnalytics {
    protected final ISplashAdListener mAdListener;
    protected final AdEventAnalyticsAdapter mAnalyticsAdapter;
    /**
     * volatile makes a write from one thread, such as a library callback, visible to reads on
     * other threads.
     */
    protected volatile boolean hasCallback;

    public AmberSplashAdImpl(Activity activity, SplashAdConfig adConfig, SplashParams params) {
        super(activity, adConfig, params);
        // The cast throws ClassCastException if the config carries a listener of another type.
        mAdListener = (ISplashAdListener) adConfig.listener;
        mAnalyticsAdapter = new AdEventAnalyticsAdapter(adConfig.adStep, mAdPlatformId, mAmberAppId,
                mAmberPlacementId, mSdkAppId, mSdkPlacementId, 3, adConfig.adLoadMethod,
                getWeakRefContext());
    }

    @Override
    public AdEventAnalyticsAdapter getAnalyticsAdapter() {
        return mAnalyticsAdapter;
    }
}

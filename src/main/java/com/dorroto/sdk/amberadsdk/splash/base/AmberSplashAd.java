/*
 * Base splash ad that remembers whether its last show attempt worked. showAd is final and calls
 * the subclass's showAdForResult, then stores the returned flag, which isSplashShown reports. The
 * Activity and SplashParams are kept in final fields for subclasses.
 */
package com.dorroto.sdk.amberadsdk.splash.base;

import android.app.Activity;

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.ad.config.SplashAdConfig;
import com.dorroto.sdk.amberadsdk.ad.core.ISplashAd;

public abstract class AmberSplashAd extends AbstractAd implements ISplashAd {

    protected final Activity mActivity;
    /**
     * Stays false until a show returns true, and a later show that returns false sets it back to
     * false.
     */
    private boolean mSplashDisplay = false;

    // Splash ad params
    protected final SplashParams mParams;

    public AmberSplashAd(Activity activity, SplashAdConfig adConfig, SplashParams params) {
        super(activity, adConfig);
        mActivity = activity;
        mParams = params;

    }

    @Override
    final public void showAd() {
        mSplashDisplay = showAdForResult();
    }

    /**
     * show splash ad
     *
     * @return if splash ad is shown or not.
     */
    abstract public boolean showAdForResult();

    @Override
    final public boolean isSplashShown() {
        return mSplashDisplay;
    }

}

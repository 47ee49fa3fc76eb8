/*
 * Wraps a Smaato BannerView as a MoPub banner ad. load checks the server extras through
 * SmaatoUtil, then builds and configures a view and starts an asynchronous fetch. The inner
 * listener turns the fetch result into a loaded or failed call on mLoadListener. getAdView hands
 * that same view to MoPub for display, and onInvalidate detaches and destroys it. mAdUnitId is
 * only set once load finds valid extras, so the id reported before that is empty.
 */
package com.mopub.mediation.smaato;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mopub.common.LifecycleListener;
import com.mopub.common.util.Views;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;

class SmaatoBanner extends BaseAd {

    private BannerView mBannerView;
    private String mAdUnitId;
    private AdListener mAdListener;

    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity, AdData adData) throws Exception {
        // No network-wide setup happens here; the publisher and ad space ids are applied to each
        // view inside load instead.
        return false;
    }

    @Override
    protected void load(Context context, AdData adData) throws Exception {
        // extrasAreValid returns false when either id is missing or not numeric, so those cases
        // report a configuration error here instead of throwing NumberFormatException from the
        // getters below.
        if (SmaatoUtil.extrasAreValid(adData)) {
            // The ad space id is kept as decimal text for getAdNetworkId, for example 42 becomes
            // "42".
            mAdUnitId = String.valueOf(SmaatoUtil.getAdSpaceId(adData));
            mBannerView = new BannerView(context);
            mAdListener = new AdListener();
            // The listener is attached before asyncLoadNewBanner is called, so the fetch result
            // has a receiver.
            mBannerView.addAdListener(mAdListener);
            mBannerView.getAdSettings().setPublisherId(SmaatoUtil.getAdPublisherId(adData));
            mBannerView.getAdSettings().setAdspaceId(SmaatoUtil.getAdSpaceId(adData));
            mBannerView.setAutoReloadEnabled(true);
            mBannerView.setLocationUpdateEnabled(true);
            int width = adData.getAdWidth();
            int height = adData.getAdHeight();
            // The slot size from AdData picks the banner format; see calculateAdDimension for how
            // sizes map.
            mBannerView.getAdSettings().setAdDimension(calculateAdDimension(width, height));
            mBannerView.asyncLoadNewBanner();
        } else {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected View getAdView() {
        return mBannerView;
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        // Returns an empty string rather than null before a valid load or after invalid extras.
        return (mAdUnitId == null) ? "" : mAdUnitId;
    }

    @Override
    protected void onInvalidate() {
        // The view is taken out of its container, its listener is removed so no later result
        // reaches mLoadListener, and only then is it destroyed.
        Views.removeFromParent(mBannerView);
        if (mBannerView != null) {
            if (mAdListener != null) {
                mBannerView.removeAdListener(mAdListener);
            }
            mBannerView.destroy();
        }
    }

    /**
     * The checks run in order and the first match wins: 300x250 gives MEDIUMRECTANGLE, 320x480
     * also gives MEDIUMRECTANGLE, 320x50 gives DEFAULT, and 728x90 fits neither rule and gives
     * NOT_SET.
     */
    private AdDimension calculateAdDimension(int width, int height) {
        if (width >= 300 && height >= 250) {
            return AdDimension.MEDIUMRECTANGLE;
        } else if (width == 320 && height == 50) {
            return AdDimension.DEFAULT;
        } else {
            return AdDimension.NOT_SET;
        }
    }

    private class AdListener implements AdListenerInterface {
        @Override
        public void onReceiveAd(AdDownloaderInterface adDownloader,
                                ReceivedBannerInterface receivedBanner) {
            // Any status other than SUCCESS counts as a failure. The Smaato error code is mapped
            // through SmaatoUtil.getMoPubErrorCode, where a null code becomes UNSPECIFIED.
            if (receivedBanner.getStatus() == BannerStatus.SUCCESS) {
                mLoadListener.onAdLoaded();
            } else {
                mLoadListener.onAdLoadFailed(
                        SmaatoUtil.getMoPubErrorCode(receivedBanner.getErrorCode()));
            }
        }
    }
}

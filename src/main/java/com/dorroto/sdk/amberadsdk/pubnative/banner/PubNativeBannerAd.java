/*
 * Wraps a pubnative HyBid banner view as an Amber banner ad. The constructor calls initAd, which
 * picks the medium-rectangle view or the standard banner view based on bannerSize. loadAd then
 * starts the network load and maps its callbacks onto mAdListener. hasCallback lets only the first
 * load result, success or failure, reach the listener. Clicks are forwarded every time,
 * impressions are ignored, and destroyAd releases the view and notifies the base class.
 */
package com.dorroto.sdk.amberadsdk.pubnative.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import net.pubnative.lite.sdk.views.HyBidAdView;
import net.pubnative.lite.sdk.views.PNAdView;
import net.pubnative.lite.sdk.views.PNBannerAdView;
import net.pubnative.lite.sdk.views.PNMRectAdView;

/**
 * pubnative banner ad
 */
public class PubNativeBannerAd extends AmberBannerAdImpl {
    private static final String TAG = "PubNativeBannerAd";

    /**
     * Created in initAd. Each later initAd destroys the old view before replacing it.
     */
    private HyBidAdView mAdView;

    public PubNativeBannerAd(Context context, BannerAdConfig config) {
        super(context, config);
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v("PubNativeBannerAd" + "initAd");
        // Destroying any earlier view first keeps a repeated initAd from leaving two live views.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        // 1003: medium rectangle banner size
        if (bannerSize != 1003) {
            // Every size value other than 1003 gets the standard banner view, not only the usual
            // banner size.
            mAdView = new PNBannerAdView(getAppContext());
        } else {
            mAdView = new PNMRectAdView(getAppContext());
        }
        AmberAdLog.i("PubNativeBannerAd" + " placementId = " + mSdkPlacementId);
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        // The listener is registered in the same call that starts the load, on the view built in
        // the constructor.
        mAdView.load(mSdkPlacementId, new PNAdView.Listener() {
            @Override
            public void onAdLoaded() {
                if (!hasCallback) {
                    hasCallback = true;
                    // The view is handed to the base class before success is reported, so
                    // listeners can reach it when onAdLoadSuccess arrives.
                    setAdView(mAdView);
                    mAdListener.onAdLoadSuccess(PubNativeBannerAd.this);
                }
            }

            @Override
            public void onAdLoadFailed(Throwable exception) {
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadFailure(AdError.create(PubNativeBannerAd.this,
                            exception.getMessage()));
                    // The failure message is also sent to analytics, but only for the first
                    // result.
                    mAnalyticsAdapter.sendAdError(exception.getMessage());
                }
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClick() {
                mAdListener.onAdClick(PubNativeBannerAd.this);
            }
        });
        // The request is reported after the load call has been issued.
        mAdListener.onAdRequest(this);
    }

    @Override
    protected void destroyAd() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The destroy notification is sent whether or not a view exists.
        notifyAdDestroy();
    }
}

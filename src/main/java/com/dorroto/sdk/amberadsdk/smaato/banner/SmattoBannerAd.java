/*
 * Adapts a Smaato BannerView to the SDK's banner ad. The constructor runs initAd, which builds the
 * view, attaches the result listener, applies publisher and adspace ids parsed from the config,
 * turns on auto reload and location, and picks a size. loadAd starts an async download and then
 * reports the request. The shared hasCallback flag lets only the first outcome, either a parse
 * failure or the first banner result, reach the listener.
 */
package com.dorroto.sdk.amberadsdk.smaato.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;

public class SmattoBannerAd extends AmberBannerAdImpl {
    private BannerView mBannerView;

    public SmattoBannerAd(Context context, BannerAdConfig adConfig) {
        super(context, adConfig);
        initAd();
    }

    @Override
    protected void initAd() {
        mBannerView = new BannerView(getAppContext());
        mBannerView.addAdListener(new AdListenerInterface() {
            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface receivedBannerInterface) {
                // With auto reload on, the view can deliver banners repeatedly; the flag drops
                // every result after the first.
                if (!hasCallback) {
                    hasCallback = true;
                    // Any status other than ERROR counts as success, and the view is registered
                    // with setAdView before the listener is told, so it can fetch the view inside
                    // the callback.
                    if (receivedBannerInterface.getStatus() != BannerStatus.ERROR) {

                        setAdView(mBannerView);
                        mAdListener.onAdLoadSuccess(SmattoBannerAd.this);
                    } else {
                        mAdListener.onAdLoadFailure(AdError.create(SmattoBannerAd.this, String.valueOf(receivedBannerInterface.getErrorCode())));
                    }

                }
            }
        });
        try {
            // Ids must be decimal longs; a value like "abc" throws, which reports one failure, but
            // setup still continues below.
            mBannerView.getAdSettings().setPublisherId(Long.parseLong(mSdkAppId));
            mBannerView.getAdSettings().setAdspaceId(Long.parseLong(mSdkPlacementId));
        } catch (Exception e) {
            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onAdLoadFailure(AdError.create(this, "smatto Long parse error"));
            }
        }
        mBannerView.setAutoReloadEnabled(true);
        // Call this method to allow the advertisement to use location of the
        // user's device.
        mBannerView.setLocationUpdateEnabled(true);
        // bannerSize 1001 maps to the default size and 1003 to medium rectangle; any other value
        // leaves the view's own dimension unchanged.
        if (bannerSize == 1001) {
            mBannerView.getAdSettings().setAdDimension(AdDimension.DEFAULT);

        } else if (bannerSize == 1003) {
            mBannerView.getAdSettings().setAdDimension(AdDimension.MEDIUMRECTANGLE);
        }


    }

    @Override
    public void loadAd() {
        if (mBannerView != null) {
            mBannerView.asyncLoadNewBanner();
        }
        // The request event is sent even when there is no view to load.
        mAdListener.onAdRequest(this);
    }


    @Override
    protected void destroyAd() {
        if (mBannerView != null) {
            mBannerView.destroy();
        }
        // Destroy is always announced, even if the view was never created.
        notifyAdDestroy();
    }

}

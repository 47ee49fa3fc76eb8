/*
 * Shows an Audience Network `AdView` as a banner through the SDK's banner base class. The
 * constructor calls `initAd`, which picks the ad size, creates the view and prepares a load config
 * with its listener attached. `loadAd` then builds that config and starts the request. The
 * listener uses the shared `hasCallback` flag so that only the first load success or error is
 * reported. `destroyAd` releases the view and notifies the base class.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

class FacebookBannerAd extends AmberBannerAdImpl {
    private final String TAG = FacebookBannerAd.class.getSimpleName();
    private AdView adView;
    private AdView.AdViewLoadConfigBuilder mAdLoadConfigBuilder;

    protected FacebookBannerAd(Context context, BannerAdConfig config) {
        super(context, config);
        // `initAd` reads `bannerSize` and `mSdkPlacementId`, so it runs only after the super
        // constructor has finished.
        initAd();
    }

    @Override protected void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        // The request is started before the request notifications. The builder from `initAd` must
        // exist first, or this line throws.
        adView.loadAd(mAdLoadConfigBuilder.build());
        mAdListener.onAdRequest(this);
        mAdTrackListener.onAdRequest(this);
    }

    @Override protected void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
        notifyAdDestroy();
    }

    @Override protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        // Any size code other than 1003 gives the 50-height banner. For example, `bannerSize` 1002
        // matches no case and stays `BANNER_HEIGHT_50`.
        AdSize bannerSize = AdSize.BANNER_HEIGHT_50;
        switch (this.bannerSize) {
            case 1001:
                bannerSize = AdSize.BANNER_HEIGHT_50;
                break;
            case 1003:
                bannerSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
        }
        // When `initAd` runs again, the old view is destroyed before it is replaced, so two views
        // never load at once.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        adView = new AdView(getAppContext(), mSdkPlacementId, bannerSize);
        AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);
        mAdLoadConfigBuilder = adView.buildLoadAdConfig()
                .withAdListener(new AdListener() {
                    @Override public void onAdLoaded(Ad ad) {
                        // Success and error both set `hasCallback`. Whichever arrives first wins,
                        // and the other is ignored for the rest of this object's life.
                        if (!hasCallback) {
                            hasCallback = true;
                            // The view is handed to the base class only after a successful load.
                            setAdView(adView);
                            mAdListener.onAdLoadSuccess(FacebookBannerAd.this);
                            mAdTrackListener.onAdLoadSuccess(FacebookBannerAd.this);
                        }
                    }

                    @Override public void onError(Ad ad, AdError adError) {
                        if (!hasCallback) {
                            hasCallback = true;
                            mAdListener.onAdLoadFailure(com.dorroto.sdk.amberadsdk.ad.error.AdError.create(FacebookBannerAd.this,
                                    adError.getErrorCode(), adError.getErrorMessage()));
                            // Load errors go to `mAdListener` and to analytics; `mAdTrackListener`
                            // is not told.
                            mAnalyticsAdapter.sendAdError(adError.getErrorMessage());
                        }
                    }

                    @Override public void onAdClicked(Ad ad) {
                        mAdListener.onAdClick(FacebookBannerAd.this);
                        mAdTrackListener.onAdClick(FacebookBannerAd.this);
                    }

                    // An impression updates tracking, sends the ad's eCPM value and records UAC3
                    // impression info; `mAdListener` gets no callback here.
                    @Override public void onLoggingImpression(Ad ad) {
                        mAdTrackListener.onAdImpression(FacebookBannerAd.this);
                        EcpmUtil.trySendUserAdValue(FacebookBannerAd.this);
                        UAC3EventManager.getInstance().tryAddAdImpressionInfo(FacebookBannerAd.this);
                    }
                });
    }
}

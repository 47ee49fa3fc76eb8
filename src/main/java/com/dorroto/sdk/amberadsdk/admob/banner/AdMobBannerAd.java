/*
 * Wraps a Google Mobile Ads AdView as a banner for the SDK's banner base class. The constructor
 * builds the view through initAd, choosing the medium rectangle or an adaptive size and wiring
 * paid-event and lifecycle listeners. loadAd then sends a request that asks for non-personalized
 * ads when the user has not agreed to data collection. AdView callbacks are mapped onto
 * mAdListener for the app and mAdTrackListener for tracking, with the first load result reported
 * once through hasCallback.
 */
package com.dorroto.sdk.amberadsdk.admob.banner;

import android.content.Context;
import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.admob.Utils;
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class AdMobBannerAd extends AmberBannerAdImpl {

    private final String TAG = AdMobBannerAd.class.getSimpleName();

    private AdView adView;

    public AdMobBannerAd(Context appContext, BannerAdConfig adConfig) {
        super(appContext, adConfig);
        initAd();
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + " loadAd");
        AdRequest request;
        // Without consent, a bundle with "npa" set to "1" is attached for the AdMob adapter, which
        // is how Google Mobile Ads requests non-personalized ads; with consent a plain request is
        // sent.
        if (!AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext())) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            request = new AdRequest.Builder().build();
        }
        // The app listener hears of the request before the load starts and the tracking listener
        // after it is issued; results arrive later through the AdListener set in initAd.
        mAdListener.onAdRequest(this);
        adView.loadAd(request);
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    protected void onAdShowNotify() {

    }

    @Override
    protected void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
        notifyAdDestroy();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        // initAd may run more than once, so any earlier view is destroyed and dropped before a new
        // one replaces it.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        // 1003 selects the medium rectangle size, everything else is adaptive
        AdSize adSize;
        if (bannerSize != 1003) {
            adSize = Utils.getAdaptiveAdSize(getAppContext());
        } else {
            adSize = AdSize.MEDIUM_RECTANGLE;
        }

        adView = new AdView(getAppContext());
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Utils.sendUserAdValue(AdMobBannerAd.this, adValue);
            }
        });
        adView.setAdSize(adSize);
        // bannerSize and mSdkPlacementId are read here, during the constructor right after super,
        // so they must already be set by then.
        adView.setAdUnitId(mSdkPlacementId);
        AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // hasCallback lets only the first load outcome reach the listeners; any later
                // onAdLoaded or onAdFailedToLoad for this ad is ignored. setAdView runs first so
                // the success listener can already reach the view.
                if (!hasCallback) {
                    hasCallback = true;
                    setAdView(adView);
                    mAdListener.onAdLoadSuccess(AdMobBannerAd.this);
                    mAdTrackListener.onAdLoadSuccess(AdMobBannerAd.this);
                }

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (!hasCallback) {
                    hasCallback = true;
                    String err = loadAdError.getMessage();
                    int code = loadAdError.getCode();
                    mAdListener.onAdLoadFailure(AdError.create(AdMobBannerAd.this, code, err));
                    mAnalyticsAdapter.sendAdError(String.valueOf(code));
                }
            }

            @Override
            public void onAdOpened() {
                // Opening the ad counts as a click for the app listener, while the tracking
                // listener counts its click on onAdLeftApplication; onAdClicked reports nothing.
                mAdListener.onAdClick(AdMobBannerAd.this);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
                mAdTrackListener.onAdClick(AdMobBannerAd.this);
            }

            @Override
            public void onAdClosed() {
                mAdListener.onAdClosed(AdMobBannerAd.this);
            }

            /**
             * Called when an impression is recorded for an ad.
             */
            @Override
            public void onAdImpression() {

                mAdTrackListener.onAdImpression(AdMobBannerAd.this);
                EcpmUtil.trySendUserAdValue(AdMobBannerAd.this);
                UAC3EventManager.getInstance().tryAddAdImpressionInfo(AdMobBannerAd.this);
            }

        });
    }
}

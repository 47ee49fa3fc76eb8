/*
 * Adapts a Google Mobile Ads InterstitialAd to the SDK's interstitial base class. initAd, run from
 * the constructor, creates the ad on the current activity when one is available and otherwise on
 * the application context, and wires paid-event and lifecycle listeners. loadAd sends a request,
 * non-personalized when the user has not agreed to data collection, showAd displays it, and
 * isAdLoad reports readiness straight from the InterstitialAd.
 */
package com.dorroto.sdk.amberadsdk.admob.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.admob.Utils;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class AdMobInterstitialAd extends AmberInterstitialAdImpl {
    private static final String TAG = "AdmobInterstitialAd：";
    /**
     * Field initializers run after the super constructor, so getActivity is read once at that
     * point, just before the constructor calls initAd.
     */
    private Activity activity = getActivity();

    private InterstitialAd mInterstitialAd;

    public AdMobInterstitialAd(Context context, InterstitialAdConfig config) {
        super(context, config);
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + "initAd");
        mInterstitialAd = new InterstitialAd(activity == null ? getAppContext() : activity);
        mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                Utils.sendUserAdValue(AdMobInterstitialAd.this, adValue);
            }
        });
        mInterstitialAd.setAdUnitId(mSdkPlacementId);
        AmberAdLog.i(TAG + "placementId = " + mSdkPlacementId);
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Only the first load outcome is reported; hasCallback blocks any later one.
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadSuccess(AdMobInterstitialAd.this);
                    mAdTrackListener.onAdLoadSuccess(AdMobInterstitialAd.this);
                }

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (!hasCallback) {
                    hasCallback = true;
                    String err = loadAdError.getMessage();
                    int code = loadAdError.getCode();
                    mAdListener.onAdLoadFailure(AdError.create(AdMobInterstitialAd.this, code, err));
                    mAnalyticsAdapter.sendAdError(String.valueOf(code));
                }
            }

            @Override
            public void onAdOpened() {
                // For an interstitial, opening is when it becomes visible, so show, impression and
                // ad-value reporting all happen here.
                mAdListener.onAdShow(AdMobInterstitialAd.this);
                mAdTrackListener.onAdImpression(AdMobInterstitialAd.this);
                EcpmUtil.trySendUserAdValue(AdMobInterstitialAd.this);
                UAC3EventManager.getInstance().tryAddAdImpressionInfo(AdMobInterstitialAd.this);
            }

            @Override
            public void onAdClicked() {
                // Clicks are split: the tracking listener counts onAdClicked, the app listener
                // counts leaving the app.
                mAdTrackListener.onAdClick(AdMobInterstitialAd.this);
            }

            @Override
            public void onAdLeftApplication() {
                //可以顺便当做点击回调处理
                mAdListener.onAdClick(AdMobInterstitialAd.this);
            }

            @Override
            public void onAdClosed() {
                mAdListener.onAdClosed(AdMobInterstitialAd.this);
            }
        });
    }


    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + "loadAd");
        AdRequest request;
        if (!AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext())) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            request = new AdRequest.Builder()
                    .build();
        }

        // The load is started before either listener is told of the request.
        mInterstitialAd.loadAd(request);
        mAdListener.onAdRequest(this);
        mAdTrackListener.onAdRequest(this);
    }

    @Override
    public void showAd() {
        AmberAdLog.v(TAG + "showAd");

        // Callers can check isAdLoad before calling this.
        mInterstitialAd.show();
    }

    @Override
    protected void destroyAd() {
        // Swapping in EMPTY_LISTENER means callbacks from the InterstitialAd that still arrive
        // after destroy no longer reach the app.
        mAdListener = EMPTY_LISTENER;
        notifyAdDestroy();
    }

    @Override
    public boolean isAdLoad() {
        // Readiness comes from the Google object itself, not from hasCallback.
        return mInterstitialAd.isLoaded();
    }
}

/*
 * Runs an Audience Network interstitial through the SDK's interstitial base class. The constructor
 * calls `initAd`, which creates the ad and a reusable load-config builder with a listener. A plain
 * load and a load with a bid both go through the private `loadAd`. `showAd` displays the loaded
 * ad, and `isAdLoad` asks the ad for its load state. The shared `hasCallback` flag lets only the
 * first load result through. `destroyAd` swaps in an empty listener so that later events no longer
 * reach the caller.
 */
package com.dorroto.sdk.amberadsdk.facebook.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAd;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitialAd extends AmberInterstitialAdImpl {

    private static final String TAG = "FacebookInterstitialAd：";

    private InterstitialAd interstitialAd;
    private InterstitialAd.InterstitialAdLoadConfigBuilder mAdLoadConfigBuilder;

    public FacebookInterstitialAd(Context context, InterstitialAdConfig config) {
        super(context, config);
        initAd();
    }

    @Override protected void initAd() {
        AmberAdLog.v(TAG + "initAd");
        interstitialAd = new InterstitialAd(getAppContext(), mSdkPlacementId);
        AmberAdLog.i(TAG + "placementId = " + mSdkPlacementId);
        mAdLoadConfigBuilder = interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdListener() {
                    @Override public void onAdLoaded(Ad ad) {
                        // Whichever of success or error comes first sets `hasCallback`, and any
                        // later load result is dropped.
                        if (!hasCallback) {
                            hasCallback = true;
                            mAdListener.onAdLoadSuccess(FacebookInterstitialAd.this);
                            mAdTrackListener.onAdLoadSuccess(FacebookInterstitialAd.this);
                        }
                    }

                    @Override public void onError(Ad ad, AdError adError) {
                        if (!hasCallback) {
                            hasCallback = true;
                            mAdListener.onAdLoadFailure(com.dorroto.sdk.amberadsdk.ad.error.AdError.create(FacebookInterstitialAd.this,
                                    adError.getErrorCode(), adError.getErrorMessage()));
                            mAnalyticsAdapter.sendAdError(adError.getErrorMessage());
                        }
                    }

                    // `onAdShow` is reported from the impression callback because
                    // `onInterstitialDisplayed` below does nothing.
                    @Override public void onLoggingImpression(Ad ad) {
                        mAdListener.onAdShow(FacebookInterstitialAd.this);
                        mAdTrackListener.onAdImpression(FacebookInterstitialAd.this);
                        EcpmUtil.trySendUserAdValue(FacebookInterstitialAd.this);
                        UAC3EventManager.getInstance().tryAddAdImpressionInfo(FacebookInterstitialAd.this);
                    }

                    @Override public void onInterstitialDisplayed(Ad ad) {
                    }

                    // Dismissal reaches only `mAdListener`; the tracking listener gets no close
                    // event.
                    @Override public void onInterstitialDismissed(Ad ad) {
                        mAdListener.onAdClosed(FacebookInterstitialAd.this);
                    }

                    @Override public void onAdClicked(Ad ad) {
                        mAdListener.onAdClick(FacebookInterstitialAd.this);
                        mAdTrackListener.onAdClick(FacebookInterstitialAd.this);
                    }
                });
    }

    @Override public void loadAd() {
        // The empty string means no bid, so the builder is used without calling `withBid`.
        loadAd("");
    }

    public void loadAdWithBid(String bidPrice) {
        loadAd(bidPrice);
    }

    private void loadAd(String bidPrice) {
        AmberAdLog.v(TAG + "loadAd");
        // A bid is applied to the shared builder only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(bidPrice)) {
            mAdLoadConfigBuilder.withBid(bidPrice);
        }
        // Unlike the banner, `onAdRequest` fires before the request starts, and the tracking
        // notice fires after it.
        mAdListener.onAdRequest(this);
        interstitialAd.loadAd(mAdLoadConfigBuilder.build());
        mAdTrackListener.onAdRequest(this);
    }

    @Override public void showAd() {
        AmberAdLog.v(TAG + "showAd");
        interstitialAd.show();
    }

    @Override protected void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // After destroy, any later `mAdListener` calls from the listener go to `EMPTY_LISTENER`,
        // while `mAdTrackListener` stays as it was.
        mAdListener = AmberInterstitialAd.EMPTY_LISTENER;
        notifyAdDestroy();
    }

    @Override
    public boolean isAdLoad() {
        // This reads the ad created in the constructor, so it reflects the most recent load on
        // that ad.
        return interstitialAd.isAdLoaded();
    }
}

/*
 * Wraps the Google Mobile Ads rewarded-video object behind the SDK's reward-video base class. The
 * constructor calls initAd, which gets the object and installs a listener that turns its callbacks
 * into calls on mAdListener and mAdTrackListener. loadAd builds a request and starts a load. The
 * result arrives later through that listener. Load success and load failure share the inherited
 * hasCallback flag, so only the first outcome is reported.
 */
package com.dorroto.sdk.amberadsdk.admob.reward_video;

import android.content.Context;
import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobRewardVideoAd extends AmberRewardVideoAdImpl {

    private final String TAG = AdMobRewardVideoAd.class.getSimpleName() + ":";

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * initAd must run here because mRewardedVideoAd is assigned only in initAd, and every other
     * method dereferences it.
     */
    public AdMobRewardVideoAd(Context context, RewardAdConfig builder) {
        super(context, builder);
        initAd();
    }

    @Override
    public void loadAd() {

        AmberAdLog.v(TAG + " loadAd");
        // The two requests differ only in the extras bundle. Without data-collection consent,
        // AdMob is sent "npa"="1", which asks for non-personalized ads.
        AdRequest request;

        if (!AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext())) {
            //未同意数据收集时请求非个性化广告
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            request = new AdRequest.Builder().build();
        }

        AmberAdLog.i(TAG + " placementId = " + mSdkPlacementId);
        mRewardedVideoAd.loadAd(mSdkPlacementId, request);
        // Request listeners are told as soon as the load starts, not when it finishes.
        mAdListener.onAdRequest(AdMobRewardVideoAd.this);
        mAdTrackListener.onAdRequest(AdMobRewardVideoAd.this);
    }

    @Override
    public void showAd() {
        // When nothing is loaded, this returns silently and no listener is called.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    @Override
    protected void destroyAd() {
        // The Google object is destroyed first, then the base class is notified.
        mRewardedVideoAd.destroy();
        notifyAdDestroy();
    }

    @Override
    public boolean isAdLoad() {
        return mRewardedVideoAd.isLoaded();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + " initAd");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.getAppContext());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // This flag is shared with the failure callback, and neither path clears it.
                // Whichever of success or failure comes first is reported, and any later load
                // result is dropped.
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadSuccess(AdMobRewardVideoAd.this);
                    mAdTrackListener.onAdLoadSuccess(AdMobRewardVideoAd.this);
                }
            }

            // Opening is deliberately not reported. The impression is counted at video start
            // instead.
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {
                // Video start counts as the impression and triggers the ad-value reporting in
                // EcpmUtil.
                mAdListener.onRewardVideoStarted(AdMobRewardVideoAd.this);
                mAdTrackListener.onAdImpression(AdMobRewardVideoAd.this);
                EcpmUtil.trySendUserAdValue(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                mAdListener.onAdClosed(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward's type and amount are not passed on, only the fact of a reward.
                mAdListener.onRewarded(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Leaving the app is treated as a click by both listeners.
                mAdListener.onAdClick(AdMobRewardVideoAd.this);
                mAdTrackListener.onAdClick(AdMobRewardVideoAd.this);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                if (!hasCallback) {
                    hasCallback = true;
                    // The numeric error code serves as both the code and the message. A failure
                    // goes to analytics rather than to mAdTrackListener.
                    mAdListener.onAdLoadFailure(AdError.create(AdMobRewardVideoAd.this, errorCode, String.valueOf(errorCode)));
                    mAnalyticsAdapter.sendAdError(String.valueOf(errorCode));
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                mAdListener.onRewardVideoCompleted(AdMobRewardVideoAd.this);
            }
        });
    }
}

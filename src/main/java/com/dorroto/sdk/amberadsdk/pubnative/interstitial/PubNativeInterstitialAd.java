/*
 * Wraps a pubnative interstitial as an Amber interstitial ad. The constructor captures an activity
 * through getActivity and then calls initAd. Without an activity, initAd reports a load failure at
 * once and builds nothing. loadAd, isAdLoad, showAd and destroyAd act on the interstitial only
 * when it exists, so without an activity they do nothing or return false, and destroyAd still
 * notifies. The SDK listener reports load success or failure once, guarded by hasCallback.
 * Impression, dismiss and click events are forwarded each time as show, closed and click.
 */
package com.dorroto.sdk.amberadsdk.pubnative.interstitial;

import android.app.Activity;
import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import net.pubnative.lite.sdk.interstitial.PNInterstitialAd;

/**
 * pubnative interstitial ad
 */
public class PubNativeInterstitialAd extends AmberInterstitialAdImpl {
    private static final String TAG = "PubNativeInterstitialAd";

    private PNInterstitialAd mInterstitial;

    /**
     * Assigned in the constructor before initAd runs, because initAd reads it to decide whether
     * the interstitial can be built.
     */
    private Activity activity;

    public PubNativeInterstitialAd(Context context, InterstitialAdConfig config) {
        super(context, config);
        activity = getActivity();
        initAd();
    }

    @Override
    protected void initAd() {
        AmberAdLog.v(TAG + "initAd");
        AmberAdLog.i(TAG + "placementId = " + mSdkPlacementId);
        if (activity == null) {
            // hasCallback keeps this early failure from being reported twice, and also stops any
            // later load result from being reported after it.
            if(!hasCallback) {
                hasCallback = true;
                mAdListener.onAdLoadFailure(AdError.create(this, "activity is null"));
                // Analytics receives the same message as the listener.
                mAnalyticsAdapter.sendAdError("activity is null");
            }
            return;
        }
        // The listener is passed at construction, so every callback is wired up before loadAd is
        // first called.
        mInterstitial = new PNInterstitialAd(activity, mSdkPlacementId, new PNInterstitialAd.Listener() {
            @Override
            public void onInterstitialLoaded() {
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadSuccess(PubNativeInterstitialAd.this);
                }
            }

            @Override
            public void onInterstitialLoadFailed(Throwable exception) {
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadFailure(AdError.create(PubNativeInterstitialAd.this,
                            exception.getMessage()));
                    mAnalyticsAdapter.sendAdError(exception.getMessage());
                }
            }

            @Override
            public void onInterstitialImpression() {
                // Each impression is forwarded as onAdShow, and hasCallback does not guard it.
                mAdListener.onAdShow(PubNativeInterstitialAd.this);
            }

            @Override
            public void onInterstitialDismissed() {
                mAdListener.onAdClosed(PubNativeInterstitialAd.this);
            }

            @Override
            public void onInterstitialClick() {
                mAdListener.onAdClick(PubNativeInterstitialAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        if (mInterstitial != null) {
            AmberAdLog.v(TAG + "loadAd");
            mInterstitial.load();
            // The request is reported only when a load was actually started, so with no activity
            // no onAdRequest is sent.
            mAdListener.onAdRequest(this);
        }
    }

    @Override
    public boolean isAdLoad() {
        if (mInterstitial == null) {
            return false;
        } else {
            // Readiness comes straight from the SDK's isReady, not from hasCallback, so a reported
            // success does not by itself make this true.
            return mInterstitial.isReady();
        }
    }

    @Override
    public void showAd() {
        if (mInterstitial != null) {
            AmberAdLog.v(TAG + "showAd");
            // Calling this when the interstitial is not ready is left to the SDK to handle.
            mInterstitial.show();
        }
    }

    @Override
    protected void destroyAd() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
        // The base class is notified even when no interstitial was ever created.
        notifyAdDestroy();
    }
}

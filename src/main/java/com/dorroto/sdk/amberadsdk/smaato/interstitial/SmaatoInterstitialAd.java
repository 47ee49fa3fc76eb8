/*
 * Adapts a Smaato Interstitial to the SDK's interstitial ad. initAd, called from the constructor,
 * creates the interstitial, applies ids parsed from the config and attaches a listener. Load
 * results pass through the hasCallback flag, so a parse failure, readiness or a load failure is
 * reported only once, whichever comes first. Show, close and click events are forwarded every
 * time. showAd shows only when the library reports the interstitial ready.
 */
package com.dorroto.sdk.amberadsdk.smaato.interstitial;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoInterstitialAd extends AmberInterstitialAdImpl {
    private Interstitial interstitial;

    public SmaatoInterstitialAd(Context context, InterstitialAdConfig adConfig) {
        super(context, adConfig);
        initAd();
    }

    @Override
    protected void initAd() {
        interstitial = new Interstitial(getAppContext());
        try {
            interstitial.getAdSettings().setPublisherId(Long.parseLong(mSdkAppId));
            interstitial.getAdSettings().setAdspaceId(Long.parseLong(mSdkPlacementId));
        } catch (Exception e) {
            // A parse failure sets hasCallback, so a later ready or failed event from the library
            // is never reported.
            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onAdLoadFailure(AdError.create(this, "smaato Long parse error"));
            }
        }
        // The listener is attached even after a parse failure, so show, close and click events can
        // still arrive.
        interstitial.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onReadyToShow() {
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadSuccess(SmaatoInterstitialAd.this);
                }
            }

            @Override
            public void onFailedToLoadAd() {
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadFailure(AdError.create(SmaatoInterstitialAd.this, "Smatto load Error"));
                    // Unlike the parse failure above, a library load failure is also recorded
                    // through the analytics adapter.
                    mAnalyticsAdapter.sendAdError("Smatto load Error");
                }
            }

            @Override
            public void onWillShow() {
                // Unlike the load events, these three are not guarded by hasCallback and fire on
                // every occurrence.
                mAdListener.onAdShow(SmaatoInterstitialAd.this);
            }

            @Override
            public void onWillClose() {
                mAdListener.onAdClosed(SmaatoInterstitialAd.this);
            }

            @Override
            public void onWillOpenLandingPage() {
                mAdListener.onAdClick(SmaatoInterstitialAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        if (interstitial != null) {
            interstitial.asyncLoadNewBanner();
        }
        mAdListener.onAdRequest(this);
    }

    @Override
    public void showAd() {
        // When the interstitial is not ready, the call does nothing and no event is sent.
        if (isAdLoad()) {
            interstitial.show();
        }
    }

    @Override
    protected void destroyAd() {
        if (interstitial != null) {
            interstitial.destroy();
        }
        notifyAdDestroy();
    }

    @Override
    public boolean isAdLoad() {
        // Readiness comes from the library, not from hasCallback, so it reflects the
        // interstitial's current state.
        return interstitial != null && interstitial.isInterstitialReady();
    }
}

/*
 * Adapts a Smaato Interstitial to MoPub's full-screen ad flow. load checks the extras, sets the
 * publisher and ad space ids, registers the listener and starts an asynchronous fetch. The
 * listener reports readiness or failure to mLoadListener, and later reports show, close and
 * landing-page events to mInteractionListener. show presents the ad only once the interstitial
 * reports ready, and onInvalidate clears the listener before destroying the ad.
 */
package com.mopub.mediation.smaato;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

class SmaatoInterstitial extends BaseAd {

    private Interstitial mInterstitial;
    private String mAdUnitId;
    private AdListener mAdListener;

    private SmaatoInterstitial() {
        // With automatic tracking off, shown and click events reach MoPub only through the
        // onWillShow and onWillOpenLandingPage callbacks below.
        setAutomaticImpressionAndClickTracking(false);
    }

    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity, AdData adData) throws Exception {
        // No network-wide setup happens here; the ids are set on each Interstitial in load.
        return false;
    }

    @Override
    protected void load(Context context, AdData adData) throws Exception {
        if (SmaatoUtil.extrasAreValid(adData)) {
            // The ad space id is stored as decimal text for getAdNetworkId, for example 42 becomes
            // "42".
            mAdUnitId = String.valueOf(SmaatoUtil.getAdSpaceId(adData));
            mInterstitial = new Interstitial(context);
            mInterstitial.getAdSettings().setPublisherId(SmaatoUtil.getAdPublisherId(adData));
            mInterstitial.getAdSettings().setAdspaceId(SmaatoUtil.getAdSpaceId(adData));
            mAdListener = new AdListener();
            // The listener is set before the fetch starts, so readiness or failure is delivered to
            // it.
            mInterstitial.setInterstitialAdListener(mAdListener);
            mInterstitial.asyncLoadNewBanner();
        } else {
            // Invalid extras go through the same Smaato-to-MoPub mapping, which turns
            // ADAPTER_CONFIGURATION_ERROR into MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR.
            mLoadListener.onAdLoadFailed(SmaatoUtil.getMoPubErrorCode(ErrorCode.ADAPTER_CONFIGURATION_ERROR));
        }
    }

    @Override
    protected void show() {
        // When nothing is ready to show, a show failure is reported so the caller's show flow
        // always completes.
        if (mInterstitial != null && mInterstitial.isInterstitialReady()) {
            mInterstitial.show();
        } else if (mInteractionListener != null) {
            mInteractionListener.onAdFailed(MoPubErrorCode.FULLSCREEN_SHOW_ERROR);
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        // Returns an empty string rather than null before a valid load.
        return (mAdUnitId == null) ? "" : mAdUnitId;
    }

    @Override
    protected void onInvalidate() {
        if (mInterstitial != null) {
            // The listener is cleared before destroy, so no callback reaches MoPub listeners after
            // invalidation.
            mInterstitial.setInterstitialAdListener(null);
            mInterstitial.destroy();
        }
    }

    private class AdListener implements InterstitialAdListener {
        @Override
        public void onReadyToShow() {
            // Readiness is what this adapter reports as "loaded"; show later checks
            // isInterstitialReady again.
            mLoadListener.onAdLoaded();
        }

        @Override
        public void onFailedToLoadAd() {
            // This callback carries no reason, so UNSPECIFIED is used, and it maps to
            // MoPubErrorCode.UNSPECIFIED.
            mLoadListener.onAdLoadFailed(SmaatoUtil.getMoPubErrorCode(ErrorCode.UNSPECIFIED));
        }

        @Override
        public void onWillShow() {
            // The show lifecycle maps onto MoPub events: about to show becomes shown, about to
            // close becomes dismissed, and landing page opening becomes clicked.
            mInteractionListener.onAdShown();
        }

        @Override
        public void onWillClose() {
            mInteractionListener.onAdDismissed();
        }

        @Override
        public void onWillOpenLandingPage() {
            mInteractionListener.onAdClicked();
        }
    }
}

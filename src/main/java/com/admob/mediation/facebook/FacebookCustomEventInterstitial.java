/*
 * Adapts mediation interstitial requests to the Audience Network SDK. requestInterstitialAd checks
 * the context and server parameter, then waits on the shared FacebookInitializer; only on success
 * does createAndLoadInterstitial build an InterstitialAd and load it with a
 * FacebookInterstitialListener that reports back to the mediation listener. The ad is kept in
 * mInterstitialAd so that showInterstitial and onDestroy can act on it later. showInterstitial
 * relies on a request having already created the ad.
 */
package com.admob.mediation.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * A {@link CustomEventInterstitial} class that loads Facebook interstitials.
 */
final class FacebookCustomEventInterstitial implements CustomEventInterstitial {

    /**
     * Stays null until initialization succeeds, so it is still null if validation or
     * initialization failed.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void requestInterstitialAd(
            final Context context,
            final CustomEventInterstitialListener customEventInterstitialListener,
            final String serverParameter,
            final MediationAdRequest mediationAdRequest,
            final Bundle customEventExtras) {
        // A null context or an empty server parameter fails at once with an invalid-request code,
        // before any SDK initialization is attempted.
        if (!Util.isValidRequestParameter(context, serverParameter)) {
            if (customEventInterstitialListener != null) {
                customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }

        // Loading waits for the initializer's callback. The same serverParameter is used for
        // initialization and later becomes the placement id of the ad.
        FacebookInitializer.getInstance().initialize(context, serverParameter, new FacebookInitializer.Listener() {
            @Override
            public void onInitializeSuccess() {
                createAndLoadInterstitial(context, serverParameter, mediationAdRequest, customEventInterstitialListener);
            }

            @Override
            public void onInitializeError(String error) {
                // Any initialization failure is reported as an internal error; the message text is
                // only logged.
                MediationLog.w("Failed to load ad from Facebook: "
                        + error);
                if (customEventInterstitialListener != null) {
                    customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            }
        });
    }

    @Override
    public void showInterstitial() {
        // Shows only when the SDK reports a loaded ad; otherwise the call does nothing and sends
        // no callback from here.
        if (mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        }
    }

    // Destroy the interstitial.
    @Override
    public void onDestroy() {
        // The field is null when no load was ever started, and then there is nothing to release.
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    // activity lifecycle methods
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    // Create a new Facebook Interstitial and load it with a new AdRequest
    private void createAndLoadInterstitial(final Context context,
                                           final String placementId,
                                           MediationAdRequest mediationAdRequest,
                                           final CustomEventInterstitialListener customEventInterstitialListener) {
        // Each successful initialization creates a new InterstitialAd and replaces the field.
        mInterstitialAd = new InterstitialAd(context, placementId);
        // Must run before loadAd so that the child-directed setting it writes into the SDK's
        // global settings applies to this load.
        Util.buildAdRequest(mediationAdRequest);
        mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig()
                .withAdListener(new FacebookInterstitialListener(customEventInterstitialListener))
                .build());
    }

}

/*
 * Adapts mediation native requests to the Audience Network SDK. requestNativeAd checks the context
 * and server parameter and requires the request to ask for both app install and content formats,
 * then waits on the shared FacebookInitializer. On success, createAndLoadNativeAd builds a
 * NativeAd and loads it with a FacebookNativeListener, which is given the ad, the original
 * request, a new MediaView and the mediation listener. The ad is kept in mNativeAd so that
 * onDestroy can unregister its views and destroy it.
 */
package com.admob.mediation.facebook;

import android.content.Context;
import android.os.Bundle;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

/**
 * A {@link CustomEventNative} that loads Facebook Native ads.
 */
class FacebookCustomEventNative implements CustomEventNative {

    /**
     * Null until initialization succeeds and createAndLoadNativeAd runs.
     */
    private NativeAd mNativeAd;

    @Override
    public void requestNativeAd(final Context context,
                                final CustomEventNativeListener customEventNativeListener,
                                final String serverParameter,
                                final NativeMediationAdRequest mediationAdRequest,
                                final Bundle customEventExtras) {
        if (!Util.isValidRequestParameter(context, serverParameter)) {
            if (customEventNativeListener != null) {
                customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }

        // The request must ask for both formats. For example, a request for content ads only fails
        // with an invalid-request code and never reaches the SDK.
        if ((!mediationAdRequest.isAppInstallAdRequested())
                || (!mediationAdRequest.isContentAdRequested())) {
            MediationLog.w("Failed to request native ad. Both app install and content"
                    + " ad should be requested");
            if (customEventNativeListener != null) {
                customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }

        // Loading is deferred until the shared initializer answers. The server parameter is passed
        // on as the placement id.
        FacebookInitializer.getInstance().initialize(context, serverParameter, new FacebookInitializer.Listener() {
            @Override
            public void onInitializeSuccess() {
                createAndLoadNativeAd(context, serverParameter, mediationAdRequest, customEventNativeListener);
            }

            @Override
            public void onInitializeError(String error) {
                // Initialization errors become an internal-error code; the SDK's message is only
                // logged.
                MediationLog.w("Failed to load ad from Facebook: "
                        + error);
                if (customEventNativeListener != null) {
                    customEventNativeListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                }
            }
        });
    }

    // Destroy the ad.
    @Override
    public void onDestroy() {
        // Skipped when no ad was ever created.
        if (mNativeAd != null) {
            // Views registered with the ad are released before the ad itself is destroyed.
            mNativeAd.unregisterView();
            mNativeAd.destroy();
        }
    }

    // activity lifecycle methods
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    // Create a new NativeAd and load it with a new AdRequest
    private void createAndLoadNativeAd(final Context context,
                                    final String placementId,
                                    final NativeMediationAdRequest mediationAdRequest,
                                    final CustomEventNativeListener customEventNativeListener) {
        // A new NativeAd replaces the field on each successful initialization.
        mNativeAd = new NativeAd(context, placementId);
        // The child-directed tag is written into the global SDK settings before loadAd, so this
        // load uses it.
        Util.buildAdRequest(mediationAdRequest);
        // The MediaView is created here with the request's context and handed to the listener
        // together with the ad and the request.
        mNativeAd.loadAd(mNativeAd.buildLoadAdConfig()
                .withAdListener(new FacebookNativeListener(
                        mNativeAd, mediationAdRequest, new MediaView(context), customEventNativeListener))
                .build());
    }
}

/*
 * Fetches ad data for one InterstitialAd through AdManager and turns the reply into a load success
 * or failure on that ad. The callback checks the response step by step and converts it to
 * SimpleAdData. Every failure path goes through notifyFailure, which reports the error and then
 * destroys the ad.
 */
package com.lanbelor.ads.avazusdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import adrequest.AdManager;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.data.ResponseData;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;

public final class InterstitialAdController {

    public final AdManager.AdLoadCallback callback = new AdManager.AdLoadCallback() {
        @Override
        public void onComplete(Context context) {

        }

        @Override
        public void onFailure(Context context, String message) {
            notifyFailure(new AdError(-1, message));
        }

        @Override
        public void onSuccess(Context context, Object response) {
            handleResponse(context, (ResponseData) response);
        }

        // Checks run in order: null response, unsuccessful response with its message, missing ad
        // data, and empty title. The first failing check is reported with code -1. Example: a
        // successful response whose data has an empty title fails with "ad no title".
        public void handleResponse(Context context, ResponseData simpleResponse) {
            if (simpleResponse == null) {
                notifyFailure(new AdError(-1, "response data is null"));
                return;
            }

            if (!simpleResponse.isSuccess()) {
                notifyFailure(new AdError(-1, simpleResponse.getMessage()));
                return;
            }

            if (simpleResponse.getAdData() == null) {
                notifyFailure(new AdError(-1, "ad data is null"));
                return;
            }

            SimpleAdData adData = simpleResponse.getAdData().toSimpleInterstitialAdData();
            if (TextUtils.isEmpty(adData.getAdTitle())) {
                notifyFailure(new AdError(-1, "ad no title"));
                return;
            }
            // Move to the loaded state before notifying the listener.
            interstitialAd.attemptStateTransition(2);
            interstitialAd.dispatchOnAdLoadSuccess(adData);
        }
    };

    public Context context;
    public final InterstitialAd interstitialAd;

    public InterstitialAdController(Context context, InterstitialAd mInterstitialAd) {
        // An Activity context is swapped for the application context, so the stored reference does
        // not keep that activity alive.
        this.context = (context instanceof Activity) ? context.getApplicationContext() : context;
        interstitialAd = mInterstitialAd;
    }

    /**
     * Called from InterstitialAd's transition into loading; the callback's transitions to 2 and 4
     * depend on that state.
     */
    public void loadAd() {
        AdManager.getInstance().requestAd(context, interstitialAd.getAppId(), interstitialAd.getPlacementId(), callback);
    }

    /**
     * The failure callback is queued before the destroy transition runs. Destroy unregisters the
     * receiver and refuses every later load or show on this ad.
     */
    public final void notifyFailure(final AdError error) {
        interstitialAd.dispatchOnAdLoadFailure(error);
        // A failed load destroys the ad.
        interstitialAd.attemptStateTransition(4);
    }
}

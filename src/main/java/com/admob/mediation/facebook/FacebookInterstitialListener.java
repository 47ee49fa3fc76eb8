package com.admob.mediation.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Hands a Facebook interstitial's events to AdMob's custom-event listener, errors as AdMob codes.
 */
final class FacebookInterstitialListener implements InterstitialAdListener {
    private final CustomEventInterstitialListener listener;

    FacebookInterstitialListener(CustomEventInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        listener.onAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        MediationLog.w("Failed to load ad from Facebook: " + adError.getErrorMessage());
        listener.onAdFailedToLoad(Util.convertErrorCode(adError));
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        listener.onAdOpened();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
        listener.onAdClicked();
        listener.onAdLeftApplication();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        listener.onAdClosed();
    }
}

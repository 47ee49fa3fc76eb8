package com.admob.mediation.facebook;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Hands a Facebook banner's events to AdMob's custom-event listener; the loaded banner is the
 * wrapping view, errors go as AdMob codes.
 */
final class FacebookBannerListener implements AdListener {
    private final View wrappedAdView;
    private final CustomEventBannerListener listener;

    FacebookBannerListener(View wrappedAdView, CustomEventBannerListener listener) {
        this.wrappedAdView = wrappedAdView;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        listener.onAdLoaded(wrappedAdView);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        MediationLog.w("Failed to load ad from Facebook: " + adError.getErrorMessage());
        listener.onAdFailedToLoad(Util.convertErrorCode(adError));
    }

    @Override
    public void onAdClicked(Ad ad) {
        listener.onAdClicked();
        listener.onAdOpened();
        listener.onAdLeftApplication();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}

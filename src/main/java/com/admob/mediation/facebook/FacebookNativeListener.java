package com.admob.mediation.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;

/**
 * Hands a Facebook native ad to AdMob: its assets in a mapper (with the media view), its events
 * to the custom-event listener, errors as AdMob codes.
 */
final class FacebookNativeListener implements NativeAdListener {
    private final NativeAd nativeAd;
    private final NativeMediationAdRequest mediationAdRequest;
    private final MediaView mediaView;
    private final CustomEventNativeListener listener;

    FacebookNativeListener(NativeAd nativeAd, NativeMediationAdRequest mediationAdRequest, MediaView mediaView,
                           CustomEventNativeListener listener) {
        this.nativeAd = nativeAd;
        this.mediationAdRequest = mediationAdRequest;
        this.mediaView = mediaView;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad != nativeAd) {
            MediationLog.w("Ad loaded is not a native ad.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }
        UnifiedNativeAdMapper mapper = new UnifiedNativeAdMapper();
        mapper.setHeadline(nativeAd.getAdvertiserName());
        mapper.setBody(nativeAd.getAdBodyText());
        mapper.setCallToAction(nativeAd.getAdCallToAction());
        mapper.setAdvertiser(nativeAd.getAdvertiserName());
        mapper.setMediaView(mediaView);
        listener.onAdLoaded(mapper);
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
        listener.onAdImpression();
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}

// Stand-in for Google Mobile Ads' custom-event API: how a native custom event reports back to AdMob.
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

public interface CustomEventNativeListener {
    void onAdLoaded(UnifiedNativeAdMapper mapper);

    void onAdFailedToLoad(int errorCode);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();
}

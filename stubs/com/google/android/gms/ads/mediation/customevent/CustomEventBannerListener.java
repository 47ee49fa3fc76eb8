// Stand-in for Google Mobile Ads' custom-event API: how a banner custom event reports back to AdMob.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdOpened();

    void onAdLeftApplication();
}

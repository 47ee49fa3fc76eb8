// Stand-in for Google Mobile Ads' FullScreenContentCallback: the events of a full-screen ad shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}

// Stand-in for Google Mobile Ads' AdListener: load failure, impression, click, open and close of an ad.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}

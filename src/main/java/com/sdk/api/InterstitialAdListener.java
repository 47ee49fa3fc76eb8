package com.sdk.api;

/** Callbacks of an InterstitialAd: load result, then display, click and dismiss of its screen. */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdLoadFailed(int errorCode);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();
}

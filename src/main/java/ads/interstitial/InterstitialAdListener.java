package ads.interstitial;

/**
 * What the owner of an interstitial (InterstitialAdWrapper) hears: request, load, impression,
 * click, close, and the error message of a failed load.
 */
public interface InterstitialAdListener {
    void onAdRequested(InterstitialAd ad);

    void onAdLoaded(InterstitialAd ad);

    void onAdImpression(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad);

    void onError(String errorMsg);
}

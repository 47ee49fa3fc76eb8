package ads.listener;

import ads.adapter.BannerAd;

/**
 * What a banner's owner hears: request, placeholder ready, loaded, impression, click, close, and
 * the error message of a failed load.
 */
public interface BannerAdListener extends AdListener {
    void onAdRequested(LoadedBannerAd ad);

    void onPlaceholder(BannerAd bannerAd);

    void onAdLoaded(LoadedBannerAd ad);

    void onAdImpression(LoadedBannerAd ad);

    void onAdClicked(LoadedBannerAd ad);

    void onAdClosed(LoadedBannerAd ad);

    void onError(String errorMsg);
}

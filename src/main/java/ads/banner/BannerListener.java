package ads.banner;

import ads.adapter.NativeAd2;

/**
 * Failures report only a message, while onPlace passes the native ad whose placeholder is ready.
 */
public interface BannerListener {
    void onLoaded(BannerAd bannerAd);

    void onImpression(BannerAd bannerAd);

    void onError(String message);

    void onRequest(BannerAd bannerAd);

    void onClicked(BannerAd bannerAd);

    void onClosed(BannerAd bannerAd);

    void onPlace(NativeAd2 nativeAd);
}

package ads.banner;

import ads.adapter.NativeAd2;

/**
 * Failures report only a message, while onError passes the native ad.
 */
public interface BannerListener {
    void onLoaded(BannerAd bannerAd);

    void onShown(BannerAd bannerAd);

    void onFailed(String message);

    void onExpanded(BannerAd bannerAd);

    void onClicked(BannerAd bannerAd);

    void onClosed(BannerAd bannerAd);

    void onError(NativeAd2 nativeAd);
}

package ads.client;

import ads.nativead.NativeAd;

/**
 * Listener of native ads: also the ad ready to be rendered.
 */
public interface NativeConfig extends AdConfig {
    void onNativeAdReady(NativeAd nativeAd);
}

/*
 * Callback handed a NativeAd once that ad is ready to render.
 */
package ads.callback;

import ads.nativead.NativeAd;

public interface NativeAdRenderCallback {
	void onNativeAdReady(NativeAd nativeAd);
}

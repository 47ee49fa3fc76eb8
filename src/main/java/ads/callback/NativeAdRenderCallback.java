package ads.callback;

/**
 * Callback that receives the native ad view once it is ready to use.
 */
public interface NativeAdRenderCallback {
	void onNativeAdReady(nativeview.NativeAdView nativeAdView);
}

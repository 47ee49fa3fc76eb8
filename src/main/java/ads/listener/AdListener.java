package ads.listener;

import ads.callback.NativeAdRenderCallback;
import ads.config.AdConfig;
import ads.error.AdError2;
import ads.nativead.NativeAd;
import ads.preload.PreloadRequest;
import ads.reuse.Ad2;
import ads.view2.ViewBinder;

/**
 * Listener a request reports its ads' lifecycle to: both sides of an ad (load and interaction),
 * the native ad once ready, and the request's own start or failure to start. Every member is a
 * no-op by default, so an implementer overrides only what it handles.
 */
public interface AdListener extends AdLoadListener, AdInteractionListener, NativeAdRenderCallback {
    // Declared on both sides: one no-op here, so the two defaults do not clash.
    @Override
    default void onAdShow(Ad2 ad) {
    }

    @Override
    default void onAdClick(Ad2 ad) {
    }

    @Override
    default void onAdError(Ad2 ad, AdError2 error) {
    }

    @Override
    default void onNativeAdReady(NativeAd nativeAd) {
    }

    /**
     * The request starts loading its chain (ChainAdRequest's reporter hears it): the load params
     * the request was given and the request's config (app, unit, config id, load methods).
     */
    default void onAdRequestStartSuccess(PreloadRequest loadParams, AdConfig config) {
    }

    /** The request failed before its chain started (no config, not initialised, destroyed). */
    default void onAdRequestStartFailure(PreloadRequest loadParams, AdConfig config) {
    }

    /** The request's chain begins to run. */
    default void onAdChainBeginRun(ViewBinder viewBinder) {
    }

    // Declared on both sides (AdLoadListener too): one no-op here, so the two defaults do not clash.
    @Override
    default void onAdClose(Ad2 ad) {
    }
}

package ads.listener;

import ads.callback.NativeAdRenderCallback;
import ads.config.AdConfig;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.nativead.NativeAd;
import ads.reuse.Ad2;

/**
 * Listener a holder (AdHolder.setCallback) reports its ads' lifecycle to: both sides of an ad
 * (load and interaction), the native ad once ready, and the request's own events (one source of
 * the chain requested or answered; the whole request started or failed to start). Every member
 * is a no-op by default, so an implementer overrides only what it handles.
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

    /** One source (controller) of the chain is requested with its config. */
    default void onSourceRequest(AdController source, AdConfig config) {
    }

    /** One source (controller) of the chain has answered. */
    default void onSourceResult(AdController source, AdConfig config) {
    }

    /** The whole request starts loading its chain; report carries app, placement and load method. */
    default void reportRequestStart(AdListener loadParams, AdConfig report) {
    }

    /** The whole request failed before any source was requested. */
    default void reportRequestFailure(AdListener loadParams, AdConfig report) {
    }

    // Declared on both sides (AdLoadListener too): one no-op here, so the two defaults do not clash.
    @Override
    default void onAdClose(Ad2 ad) {
    }
}

package ads.listener;

import ads.config.AdConfig;
import ads.error.AdError2;
import ads.reuse.Ad2;
import ads.preload.PreloadRequest;
import ads.view2.ViewBinder;

/**
 * Both sides of an ad (load and interaction) plus the chain's own events: the chain begins to run,
 * a request starts or fails to start.
 */
public interface AdDelegateListener extends AdLoadListener, AdInteractionListener {
    void onAdChainBeginRun(ViewBinder viewBinder);

    void onAdRequestStartSuccess(PreloadRequest preloadRequest, AdConfig config);

    void onAdRequestStartFailure(PreloadRequest preloadRequest, AdConfig config);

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

    // Declared on both sides (AdLoadListener too): one no-op here, so the two defaults do not clash.
    @Override
    default void onAdClose(Ad2 ad) {
    }
}

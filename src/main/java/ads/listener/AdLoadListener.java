package ads.listener;

import ads.error.AdError2;
import ads.reuse.Ad2;

/**
 * Load side of an ad: started, loaded, failed to load; also the show, click and show-error events
 * a load listener hears. Every member is a no-op by default, so an implementer overrides only what
 * it handles.
 */
public interface AdLoadListener {
    default void onAdStart(Ad2 ad) {
    }

    default void onAdShow(Ad2 ad) {
    }

    default void onAdError(Ad2 ad, AdError2 error) {
    }

    default void onAdLoadSuccess(Ad2 ad) {
    }

    default void onAdLoadFailure(Ad2 ad, AdError2 error) {
    }

    default void onAdClick(Ad2 ad) {
    }

    /** The loaded ad was closed (TimeoutLoader's and PriorityLoader's load listeners forward it). */
    default void onAdClose(Ad2 ad) {
    }
}

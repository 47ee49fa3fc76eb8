package ads.listener;

import ads.error.AdError2;
import ads.reuse.Ad2;

/**
 * Interaction side of a shown ad: impression, click, skip, reward, finish, expiry, failure, show,
 * close, hide and show error; also the start and end of a load. Every member is a no-op by
 * default, so an implementer overrides only what it handles.
 */
public interface AdInteractionListener {
    default void onAdImpression(Ad2 ad) {
    }

    default void onAdClick(Ad2 ad) {
    }

    default void onAdSkip() {
    }

    default void onAdRewarded(Ad2 ad) {
    }

    default void onAdFinish(Ad2 ad) {
    }

    default void onAdExpire() {
    }

    default void onAdFailed(Ad2 ad, AdError2 error) {
    }

    default void onAdShow(Ad2 ad) {
    }

    default void onAdClose(Ad2 ad) {
    }

    default void onAdHidden(Ad2 ad) {
    }

    default void onAdError(Ad2 ad, AdError2 error) {
    }

    default void onLoadStart() {
    }

    default void onLoadEnd() {
    }
}

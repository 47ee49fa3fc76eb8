package ads.listener;

import ads.error.AdError2;
import ads.reuse.Ad2;

/**
 * Interaction side of a shown ad: impression, click, skip, reward, finish, expiry, failure.
 */
public interface AdInteractionListener {
    void onAdImpression(Ad2 ad);

    void onAdClick(Ad2 ad);

    void onAdSkip();

    void onAdRewarded(Ad2 ad);

    void onAdFinish(Ad2 ad);

    void onAdExpire();

    void onAdFailed(Ad2 ad, AdError2 error);
}

package ads.client;

import ads.reuse.Ad2;

/**
 * Listener of interstitial ads: also their impression and close.
 */
public interface InterstitialConfig extends AdConfig {
    void onAdImpression(Ad2 ad);

    void onAdClose(Ad2 ad);
}

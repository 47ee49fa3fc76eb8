package ads.listener;

import ads.error.AdError2;
import ads.reuse.Ad2;

/**
 * Load side of an ad: started, shown, failed.
 */
public interface AdLoadListener {
    void onAdStart(Ad2 ad);

    void onAdShow(Ad2 ad);

    void onAdError(Ad2 ad, AdError2 error);
}

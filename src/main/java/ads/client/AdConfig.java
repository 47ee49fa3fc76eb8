package ads.client;

import ads.error.AdError2;
import ads.reuse.Ad2;

/**
 * What the app listens to for the ads of one format: loaded, failed, shown, clicked. Given with a
 * request, or once for all requests of the format in AmberAdSdk.InitialConfig.
 */
public interface AdConfig {
    void onAdLoadSuccess(Ad2 ad);

    void onAdLoadFailure(AdError2 adError);

    void onAdShow(Ad2 ad);

    void onAdClick(Ad2 ad);
}

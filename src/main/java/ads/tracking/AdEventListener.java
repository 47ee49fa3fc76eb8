/*
 * Callback contract for one ad's lifecycle: request, load, impression, click, reward, errors and
 * timeouts, plus bidding placement ids and an identifier.
 */
package ads.tracking;

import ads.error.AdError2;

public interface AdEventListener {
  void onAdRequest();

  void setPlacementIds(String configId, String winPlacementId, String lossPlacementId);

  void onAdLoaded(boolean isCache);

  void onAdFailImpression(AdError2 adError);

  void onAdImpression();

  void onAdClick();

  void onAdRewarded();

  void onAdError(AdError2 adError);

  void onAdTimeout(String errorMsg);

  String getUniqueId();
}

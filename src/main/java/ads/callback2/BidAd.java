/*
 * Declares one method that takes an AdValueListener, and three that receive progress, volume and
 * price changes.
 */
package ads.callback2;

public interface BidAd {

  void onResult(AdValueListener adValueListener);

  void onProgress(double price);

  void onVolumeChanged(double volume);

  void onPriceChanged(String currencyCode, double price, String creativeId, double winnerPrice);
}

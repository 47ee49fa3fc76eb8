/*
 * Interstitial holder type, returned by the factory's interstitial method.
 */
package ads.adapter;

public interface InterstitialAd2 extends FullScreenAd {
}

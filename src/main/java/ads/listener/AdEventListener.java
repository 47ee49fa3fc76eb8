/*
 * Callback interface for the display and interaction events of a shown ad.
 */
package ads.listener;

public interface AdEventListener {

    void onAdShow();

    void onVisibilityChanged(boolean visible);

    void onAdClick();

    void onAdImpression();

    void onAdClose();
}

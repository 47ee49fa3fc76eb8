/*
 * Holder for ads shown full screen, adding show() to the AdHolder contract.
 */
package ads.adapter;

public interface FullScreenAd extends AdHolder {

    void show();
}

/*
 * Client-facing banner handle. The constructor asks the SDK's ad factory for a banner holder,
 * converting the listener to a BannerConfig, and registers the holder with AdStateMonitor. The
 * other methods forward to that holder.
 */
package ads.adapter;

import android.app.Activity;

import com.lanbelor.ads.AmberAdSdk;

import ads.listener.BannerAdListener;
import ads.callback.AdDestroyable;
import ads.converter.ListenerConverter;

public class BannerAdWrapper implements AdDestroyable {

    /**
     * Set once in the constructor; each method forwards to it, so the factory must not return
     * null.
     */
    public BannerAd adManager;

    public BannerAdWrapper(Activity activity, String adUnitId, String placementId, BannerAdListener adListener, int adSize) {
        AdPlatformCreator factory = AmberAdSdk.getInstance().getAdManagerFactory();
        adManager = factory.newBannerAd(activity, adUnitId, placementId, adSize, ListenerConverter.toBannerConfig(adListener));
        // The placeholder event has no config member; the monitor hands it to this listener.
        AdStateMonitor.watch(adManager, adListener);
    }

    public void setAdSizes(int[] adSizes) {
        adManager.setAdSizes(adSizes);
    }

    public void load() {
        adManager.load();
    }

    @Override
    public void destroy() {
        adManager.destroy();
    }
}

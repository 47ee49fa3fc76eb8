/*
 * Client-facing native ad handle. The constructor asks the SDK's ad factory for a native holder
 * with the given view style and size, converting the BannerListener to a NativeConfig, and
 * registers the holder with AdStateMonitor. The other methods forward to that holder.
 */
package ads.adapter;

import android.app.Activity;

import com.lanbelor.ads.AmberAdSdk;

import ads.banner.BannerListener;
import ads.callback.AdDestroyable;
import ads.converter.ListenerConverter;
import ads.preload.PreloadRequest;
import ads.view.AdViewStyle;

public class NativeAdWrapper implements AdDestroyable {

    public final NativeAd2 adManager;

    public NativeAdWrapper(Activity activity, String adUnitId, String placementId, AdViewStyle adConfig, BannerListener bannerListener, int adSize) {
        AdPlatformCreator factory = AmberAdSdk.getInstance().getAdManagerFactory();
        adManager = factory.newNativeAd(activity, adUnitId, placementId, adConfig, adSize, ListenerConverter.toNativeConfig(bannerListener));
        // The placeholder event has no config member; the monitor hands it to this listener.
        AdStateMonitor.watch(adManager, bannerListener);
    }

    public void setAdSizes(int[] adSizes) {
        adManager.setAdSizes(adSizes);
    }

    public void load() {
        adManager.load();
    }

    /**
     * Passes the new PreloadRequest to the holder as its callback.
     */
    public void setCallback(PreloadRequest bannerListener) {
        adManager.setCallback(bannerListener);
    }

    @Override
    public void destroy() {
        adManager.destroy();
    }
}

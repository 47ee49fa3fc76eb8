/*
 * Client-facing interstitial handle. The constructor gets the SDK's ad factory, converts the
 * listener into a SplashConfig and creates the holder. Every other method, including show,
 * forwards to that holder.
 */
package ads.adapter;

import android.app.Activity;

import com.lanbelor.ads.AmberAdSdk;

import ads.callback.AdDestroyable;
import ads.converter.ListenerConverter;
import ads.interstitial.InterstitialAdListener;
import ads.preload.PreloadRequest;

public class InterstitialAdWrapper implements AdDestroyable {

    public final InterstitialAd2 adManager;

    public InterstitialAdWrapper(Activity activity, String adUnitId, String placementId, InterstitialAdListener splashAdListener) {
        AdPlatformCreator factory = AmberAdSdk.getInstance().getAdManagerFactory();
        adManager = factory.newInterstitialAd(activity, adUnitId, placementId, ListenerConverter.toSplashConfig(splashAdListener));
    }

    public void setAdSizes(int[] adSizes) {
        adManager.setAdSizes(adSizes);
    }

    public void load() {
        adManager.load();
    }

    public AdHolder.AdName getAdId() {
        return adManager.getAdId();
    }

    public void show() {
        adManager.show();
    }

    /**
     * Passes the new PreloadRequest to the holder as its callback.
     */
    public void setCallback(PreloadRequest splashAdListener) {
        adManager.setCallback(splashAdListener);
    }

    @Override
    public void destroy() {
        adManager.destroy();
    }
}

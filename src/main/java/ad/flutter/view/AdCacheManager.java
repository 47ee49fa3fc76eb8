/*
 * Keeps one AdCache per Flutter view id and builds new ones. createAd destroys and unregisters any
 * cache already held under the id. It then wraps the shared method channel in a listener that
 * unregisters the id on close or error. Finally it picks an implementation from a remote config
 * flag that is read together with the SDK's test-ad setting. Callers look caches up again by the
 * same view id through getAd.
 */
package ad.flutter.view;

import android.app.Activity;
import android.util.SparseArray;

import ad.config.RemoteConfigHelper;

import ads.interstitial.InterstitialAd;

import com.lanbelor.ads.AmberAdSdk;

import io.flutter.plugin.common.MethodChannel;

/**
 * Class use to manage all {@link AdCache}s
 */
public class AdCacheManager {

     public final MethodChannel channel;



     /**
      * Keyed by view id; values are AdCache instances, cast back on read in getAd.
      */
     public final SparseArray ads;
    public static String cacheKey;

    /**
     * get {@link AdCache} by given ViewId

     */
       public AdCache getAd( int viewId) {
        // Returns null when no cache is registered for the id.
        return (AdCache)this.ads.get(viewId);
    }

    /**
     * remove {@link AdCache}

     */
    public void removeAd( int viewId) {
        this.ads.remove(viewId);
    }

    static {
        cacheKey = "flutter_ad_use_cache";
    }

    public AdCacheManager(     MethodChannel channel) {

        this.ads = new SparseArray();
        this.channel = channel;

    }

    /**
     * create an {@link AdCache}

     */
    public AdCache createAd( Activity activity, final int viewId,  String appId,  String unitId) {
        AdCache ad = this.getAd(viewId);
        // When an id is reused, the old cache is destroyed first so its loader does not outlive
        // its map entry.
        if (ad != null) {
            ad.destroy();
            this.removeAd(viewId);
        }

        ChannelAdListener listener = new ChannelAdListener(this.channel, viewId) {

            @Override
            public void onAdClosed(InterstitialAd closedAd) {
                // Removing before calling super means the id is already gone from the map when the
                // onClose event is sent to Dart.
                AdCacheManager.this.removeAd(viewId);
                super.onAdClosed(closedAd);
            }

            @Override
            public void onError(String errorMsg) {
                AdCacheManager.this.removeAd(viewId);
                super.onError(errorMsg);
            }
        };

        boolean testAd = AmberAdSdk.getInstance().isTestAd();
        // The remote flag under cacheKey, read with the SDK's test-ad flag passed alongside,
        // chooses InterstitialCache over AdLoaderImpl.
        if (RemoteConfigHelper.getBoolean(AdCacheManager.cacheKey, testAd)) {
            ad = new InterstitialCache(listener, unitId);
        } else {
            ad = new AdLoaderImpl(activity, listener, appId, unitId);
        }
        this.ads.put(viewId, ad);
        return ad;
    }
}

package ads.listener;

import android.app.Activity;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.loader.CacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ad.base.AdHelper;
import ads.action.AdActionListener;
import ads.adapter.InterstitialAd2;
import ads.callback.AdActivityHandler;
import ads.callback.AdDataBinder;
import ads.callback.AdDataListener;
import ads.client.SplashConfig;
import ads.error.AdError2;
import ads.preload.FlagRateRequest;
import ads.preload.PreloadRequest;
import ads.reuse.Ad2;
import ads.testing.AdTracker;

/**
 * Loads interstitials of one placement into a pool that every loader shares, and shows them from
 * there (InterstitialCache's loader). The load params' cache strategy picks the pool: SamePlacement
 * keeps the placement's own ads, SameFormat pools every interstitial. While caching is disabled in
 * test mode (AdTracker) a loader shows only the ads it loaded itself.
 */
public class AdLoader {
    private static final Map<String, List<Ad2>> pools = new HashMap<>();
    /** The listener of each ad being shown, by ad: the request that loaded it reports to it. */
    private static final Map<Ad2, AdEventListener> showListeners = new WeakHashMap<>();
    /** The loader that loaded each pooled ad. */
    private static final Map<Ad2, AdLoader> loaders = new WeakHashMap<>();

    public final String placementId;
    public final FlagRateRequest loadParams;
    private AdActionListener eventListener;
    private InterstitialAd2 request;

    public AdLoader(String placementId, FlagRateRequest loadParams) {
        this.placementId = placementId;
        this.loadParams = loadParams;
    }

    public void setEventListener(AdActionListener eventListener) {
        this.eventListener = eventListener;
    }

    private String poolKey() {
        return PreloadRequest.resolveCacheStrategy(loadParams) == CacheStrategy.SamePlacement
                ? "placement_" + placementId : "interstitial";
    }

    private List<Ad2> pool() {
        synchronized (pools) {
            List<Ad2> pool = pools.get(poolKey());
            if (pool == null) {
                pool = new ArrayList<>();
                pools.put(poolKey(), pool);
            }
            return pool;
        }
    }

    /** Whether this loader may show the pooled ad: any while caching is enabled, else its own. */
    private boolean mayShow(Ad2 ad) {
        return !AdTracker.getInstance().isCacheDisabledInTest() || loaders.get(ad) == this;
    }

    /** Ready ads in this loader's pool. */
    public int count() {
        int count = 0;
        synchronized (pools) {
            for (Ad2 ad : pool()) {
                if (ad instanceof AdActivityHandler && ((AdActivityHandler) ad).isReady() && mayShow(ad)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Starts a request unless the pool already holds a ready ad. Returns true when a winner will be
     * reported to the event listener, false when nothing was requested.
     */
    public boolean load(Activity activity) {
        if (count() > 0) {
            return false;
        }
        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        String appId = initialConfig == null ? null : initialConfig.appId;
        request = AmberAdSdk.getInstance().getAdManagerFactory().newInterstitialAd(activity, appId, placementId, new PoolConfig());
        request.setCallback(loadParams);
        request.load();
        return true;
    }

    /**
     * Shows the first ready ad of the pool under the given scene; the listener hears it become
     * visible at once, then its impression, clicks and close.
     */
    public void showAd(Activity activity, String scene, AdEventListener listener) {
        Ad2 ready = null;
        synchronized (pools) {
            for (Ad2 ad : pool()) {
                if (ad instanceof AdActivityHandler && ((AdActivityHandler) ad).isReady() && mayShow(ad)) {
                    ready = ad;
                    break;
                }
            }
            if (ready == null) {
                return;
            }
            pool().remove(ready);
            showListeners.put(ready, listener);
        }
        if (scene != null && ready instanceof AdHelper && ((AdHelper) ready).getHost() != null) {
            ((AdHelper) ready).getHost().getAdId().setName(scene);
        }
        ((AdActivityHandler) ready).showAd(activity);
        listener.onVisibilityChanged(true);
    }

    private static AdEventListener showListener(Ad2 ad) {
        synchronized (pools) {
            return showListeners.get(ad);
        }
    }

    /**
     * What the loader's requests report to: loaded ads go to the pool, shown ads' events to their
     * listener. Impression and close reach a full-screen config as bindAdData and onAdDataChanged.
     */
    private class PoolConfig implements SplashConfig, AdDataBinder, AdDataListener {
        @Override
        public void onAdLoadSuccess(Ad2 ad) {
            synchronized (pools) {
                pool().add(ad);
                loaders.put(ad, AdLoader.this);
            }
            if (eventListener != null) {
                eventListener.onWinnerAdLoaded(ad);
            }
        }

        @Override
        public void onAdLoadFailure(AdError2 adError) {
        }

        @Override
        public void onAdShow(Ad2 ad) {
            AdEventListener listener = showListener(ad);
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClick(Ad2 ad) {
            AdEventListener listener = showListener(ad);
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void bindAdData(Ad2 ad) {
            AdEventListener listener = showListener(ad);
            if (listener != null) {
                listener.onAdImpression();
            }
        }

        @Override
        public void onAdDataChanged(Ad2 ad) {
            AdEventListener listener;
            synchronized (pools) {
                listener = showListeners.remove(ad);
            }
            if (listener != null) {
                listener.onVisibilityChanged(false);
                listener.onAdClose();
            }
        }
    }
}

// Stand-in for InMobi's InMobiInterstitial. preload() leaves the request in `requests` for the test to answer
// (fetched(meta) or fetchFailed(status)); load() after a fetch fills with the fetched ad; show() displays a
// ready ad and keeps it in `shown`; the test drives click() and dismiss().
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InMobiInterstitial {
    public static final List<InMobiInterstitial> requests = new ArrayList<>();
    public static final List<InMobiInterstitial> shown = new ArrayList<>();

    private final long placementId;
    private final PreloadManager preloadManager = new PreloadManager();
    private InterstitialAdEventListener listener;
    private AdMetaInfo fetched;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public long getPlacementId() {
        return placementId;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            ready = false;
            shown.add(this);
            listener.onAdImpression(this);
        }
    }

    public void fetched(AdMetaInfo meta) {
        fetched = meta;
        listener.onAdFetchSuccessful(this, meta);
    }

    public void fetchFailed(InMobiAdRequestStatus status) {
        listener.onAdFetchFailed(this, status);
    }

    public void click() {
        listener.onAdClicked(this, new HashMap<>());
    }

    public void dismiss() {
        listener.onAdDismissed(this);
    }

    public final class PreloadManager {
        public void preload() {
            requests.add(InMobiInterstitial.this);
        }

        public void load() {
            if (fetched == null) {
                listener.onAdLoadFailed(InMobiInterstitial.this,
                        new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "load before fetch"));
                return;
            }
            ready = true;
            listener.onAdLoadSucceeded(InMobiInterstitial.this, fetched);
        }
    }
}

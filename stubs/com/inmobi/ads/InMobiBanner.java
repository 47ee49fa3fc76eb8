// Stand-in for InMobi's InMobiBanner. load() leaves the banner in `requests`; the test answers it with
// fill(meta) or fail(status) and drives impression() and click().
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InMobiBanner extends FrameLayout {
    public static final List<InMobiBanner> requests = new ArrayList<>();

    private final long placementId;
    private BannerAdEventListener listener;
    private boolean destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public long getPlacementId() {
        return placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        requests.add(this);
    }

    public void fill(AdMetaInfo meta) {
        if (!destroyed) {
            listener.onAdLoadSucceeded(this, meta);
        }
    }

    public void fail(InMobiAdRequestStatus status) {
        if (!destroyed) {
            listener.onAdLoadFailed(this, status);
        }
    }

    public void impression() {
        listener.onAdImpression(this);
    }

    public void click() {
        listener.onAdClicked(this, new HashMap<>());
    }

    public void destroy() {
        destroyed = true;
    }
}

// Stand-in for Amazon Publisher Services' DTBAdView: fetchAd(bidInfo) leaves the view in `fetches`; the test
// answers it with load() or fail(), and drives impression() and click() on a loaded view.
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DTBAdView extends View {
    public static final List<DTBAdView> fetches = new ArrayList<>();

    private final DTBAdBannerListener listener;
    private String bidInfo;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        this.bidInfo = bidInfo;
        fetches.add(this);
    }

    public String getBidInfo() {
        return bidInfo;
    }

    public void load() {
        listener.onAdLoaded(this);
    }

    public void fail() {
        listener.onAdFailed(this);
    }

    public void impression() {
        listener.onImpressionFired(this);
    }

    public void click() {
        listener.onAdClicked(this);
    }
}

// Stand-in for InMobi's InMobiNative. load() leaves the request in `requests`; the test answers it with
// fill(title, description, iconUrl, cta, meta) or fail(status) and drives impression(); a click on the ad
// (reportAdClickAndOpenLandingPage) reports onAdClicked.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;

import java.util.ArrayList;
import java.util.List;

public class InMobiNative {
    public static final List<InMobiNative> requests = new ArrayList<>();

    private final long placementId;
    private final NativeAdEventListener listener;
    private String adTitle;
    private String adDescription;
    private String adIconUrl;
    private String adCtaText;
    private boolean destroyed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public long getPlacementId() {
        return placementId;
    }

    public void load() {
        requests.add(this);
    }

    public void fill(String title, String description, String iconUrl, String cta, AdMetaInfo meta) {
        adTitle = title;
        adDescription = description;
        adIconUrl = iconUrl;
        adCtaText = cta;
        listener.onAdLoadSucceeded(this, meta);
    }

    public void fail(InMobiAdRequestStatus status) {
        listener.onAdLoadFailed(this, status);
    }

    public void impression() {
        if (!destroyed) {
            listener.onAdImpression(this);
        }
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public String getAdCtaText() {
        return adCtaText;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        View view = convertView != null ? convertView : new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (!destroyed) {
            listener.onAdClicked(this);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}

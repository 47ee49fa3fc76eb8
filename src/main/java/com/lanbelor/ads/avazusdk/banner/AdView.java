package com.lanbelor.ads.avazusdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdListener;

import app.ads.banner.BannerAdFlow;

/**
 * Banner view of the Landavik SDK; BannerAdFlow loads the ad and renders it into this view.
 */
public class AdView extends FrameLayout implements Ad {

    private final String appId;
    private final String placementId;
    private final BannerAdFlow adFlow;

    public AdView(Context context, String appId, String placementId, AdSize adSize) {
        super(context);
        this.appId = appId;
        this.placementId = placementId;
        this.adFlow = new BannerAdFlow(context, this, adSize);
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener adListener) {
        adFlow.setAdListener(adListener);
    }

    public void loadAd() {
        adFlow.changeState(1);
    }

    public void destroy() {
        adFlow.changeState(3);
    }
}

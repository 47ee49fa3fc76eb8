// Stand-in for Google Mobile Ads' UnifiedNativeAdMapper: the assets a custom event hands AdMob for a native ad.
package com.google.android.gms.ads.mediation;

import android.view.View;

public class UnifiedNativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private String advertiser;
    private View mediaView;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public View getMediaView() {
        return mediaView;
    }
}

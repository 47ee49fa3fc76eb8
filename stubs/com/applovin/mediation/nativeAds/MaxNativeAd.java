// Stand-in for AppLovin MAX's MaxNativeAd: the assets of a native ad, as the test gives them.
package com.applovin.mediation.nativeAds;

import android.net.Uri;

public class MaxNativeAd {
    private final String title;
    private final String body;
    private final String callToAction;
    private final MaxNativeAdImage icon;
    private final MaxNativeAdImage mainImage;

    public MaxNativeAd(String title, String body, String callToAction, MaxNativeAdImage icon, MaxNativeAdImage mainImage) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.mainImage = mainImage;
    }

    public static class MaxNativeAdImage {
        private final Uri uri;

        public MaxNativeAdImage(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public MaxNativeAdImage getIcon() {
        return icon;
    }

    public MaxNativeAdImage getMainImage() {
        return mainImage;
    }
}

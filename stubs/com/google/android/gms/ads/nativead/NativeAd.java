// Stand-in for Google Mobile Ads' NativeAd: the assets the test gives it; paid(value) reports a paid event.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.List;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final List<Image> images;
    private OnPaidEventListener paidListener;
    public boolean destroyed;

    public NativeAd(String headline, String body, String callToAction, Image icon, List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.images = images;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** An image asset, as the SDK's: ads.nativead.NativeAdImage is the app's. */
    public abstract static class Image {
        public abstract Uri getUri();

        public abstract Drawable getDrawable();

        public abstract double getScale();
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

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void paid(AdValue value) {
        if (paidListener != null) {
            paidListener.onPaidEvent(value);
        }
    }

    public void destroy() {
        destroyed = true;
    }
}

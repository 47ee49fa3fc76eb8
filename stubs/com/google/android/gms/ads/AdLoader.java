// Stand-in for Google Mobile Ads' AdLoader (native ads). loadAd() leaves the loader in `requests`; the test
// answers it with fill(nativeAd) or fail(error) and drives impression(), click() and open().
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {
    public static final List<AdLoader> requests = new ArrayList<>();

    public final String adUnitId;
    public final NativeAdOptions options;
    public AdRequest request;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder b) {
        adUnitId = b.adUnitId;
        options = b.options;
        nativeListener = b.nativeListener;
        adListener = b.adListener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        requests.add(this);
    }

    public void fill(NativeAd ad) {
        nativeListener.onNativeAdLoaded(ad);
    }

    public void fail(LoadAdError error) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(error);
        }
    }

    public void impression() {
        adListener.onAdImpression();
    }

    public void click() {
        adListener.onAdClicked();
    }

    public void open() {
        adListener.onAdOpened();
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;
        private NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

// Stand-in for AppLovin MAX's MaxNativeAdLoader. loadAd() leaves the loader in `requests`; the test answers it
// with fill(maxAd) or fail(error); render() puts a loaded ad's assets into a MaxNativeAdView; the test drives
// paid() (revenue) and click().
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxNativeAdLoader {
    public static final List<MaxNativeAdLoader> requests = new ArrayList<>();

    public final String adUnitId;
    public final Map<String, String> extraParameters = new HashMap<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        requests.add(this);
    }

    public void fill(MaxAd ad) {
        loaded = ad;
        listener.onNativeAdLoaded(null, ad);
    }

    public void fail(MaxError error) {
        listener.onNativeAdLoadFailed(adUnitId, error);
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (view == null || ad == null || ad != loaded) {
            return false;
        }
        view.render(ad);
        return true;
    }

    public void paid() {
        if (revenueListener != null && loaded != null) {
            revenueListener.onAdRevenuePaid(loaded);
        }
    }

    public void click() {
        listener.onNativeAdClicked(loaded);
    }

    public void destroy(MaxAd ad) {
        if (ad == loaded) {
            loaded = null;
        }
    }
}

// Stand-in for AppLovin MAX's MaxInterstitialAd. loadAd() leaves the ad in `requests`; the test answers it
// with fill(maxAd) or fail(error); showAd() displays a ready ad (else onAdDisplayFailed); the test drives
// click() and hide(). Extra parameters (e.g. a floor) are kept.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxInterstitialAd {
    public static final List<MaxInterstitialAd> requests = new ArrayList<>();

    public final String adUnitId;
    public final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAd loaded;
    private MaxAd shown;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        requests.add(this);
    }

    public void fill(MaxAd ad) {
        loaded = ad;
        listener.onAdLoaded(ad);
    }

    public void fail(MaxError error) {
        listener.onAdLoadFailed(adUnitId, error);
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd(Activity activity) {
        if (loaded == null) {
            listener.onAdDisplayFailed(null, new MaxError(-1, "Ad is not ready"));
            return;
        }
        shown = loaded;
        loaded = null;
        listener.onAdDisplayed(shown);
    }

    public void click() {
        listener.onAdClicked(shown);
    }

    public void hide() {
        listener.onAdHidden(shown);
    }

    public void destroy() {
        loaded = null;
    }
}

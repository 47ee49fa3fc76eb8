// Stand-in for Google Mobile Ads' InterstitialAd. load() leaves the request in `requests`; the test answers it with
// fill() or fail(error); show() reports shown and impression and keeps the ad in `shown`; the test drives paid(value),
// click() and dismiss().
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {
    public static final List<Request> requests = new ArrayList<>();
    public static final List<InterstitialAd> shown = new ArrayList<>();

    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        requests.add(new Request(adUnitId, request, callback));
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        shown.add(this);
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
    }

    public void paid(AdValue value) {
        paidListener.onPaidEvent(value);
    }

    public void click() {
        callback.onAdClicked();
    }

    public void dismiss() {
        callback.onAdDismissedFullScreenContent();
    }

    public static final class Request {
        public final String adUnitId;
        public final AdRequest request;
        private final InterstitialAdLoadCallback callback;

        Request(String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
            this.adUnitId = adUnitId;
            this.request = request;
            this.callback = callback;
        }

        public InterstitialAd fill() {
            InterstitialAd ad = new InterstitialAd();
            callback.onAdLoaded(ad);
            return ad;
        }

        public void fail(LoadAdError error) {
            callback.onAdFailedToLoad(error);
        }
    }
}

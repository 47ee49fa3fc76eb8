// Stand-in for Google Mobile Ads' banner AdView. loadAd() leaves the view in `requests`; the test answers it with
// fill() or fail(error) and drives impression(), click() and paid(value).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AdView extends FrameLayout {
    public static final List<AdView> requests = new ArrayList<>();

    public String adUnitId;
    public AdSize adSize;
    public AdRequest request;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        requests.add(this);
    }

    public void fill() {
        if (!destroyed && adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void fail(LoadAdError error) {
        if (!destroyed && adListener != null) {
            adListener.onAdFailedToLoad(error);
        }
    }

    public void impression() {
        adListener.onAdImpression();
    }

    public void click() {
        adListener.onAdClicked();
    }

    public void paid(AdValue value) {
        paidListener.onPaidEvent(value);
    }

    public void destroy() {
        destroyed = true;
    }
}

// Stand-in for Google Mobile Ads' RewardedAd. load() leaves the request in `requests`; the test answers it with
// fill() or fail(error); show() reports shown and impression and keeps the ad in `shown`; the test drives
// paid(value), click(), reward(item) and dismiss().
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.ArrayList;
import java.util.List;

public class RewardedAd {
    public static final List<Request> requests = new ArrayList<>();
    public static final List<RewardedAd> shown = new ArrayList<>();

    private OnPaidEventListener paidListener;
    private FullScreenContentCallback callback;
    private OnUserEarnedRewardListener rewardListener;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        requests.add(new Request(adUnitId, request, callback));
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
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

    public void reward(RewardItem item) {
        rewardListener.onUserEarnedReward(item);
    }

    public void dismiss() {
        callback.onAdDismissedFullScreenContent();
    }

    public static final class Request {
        public final String adUnitId;
        public final AdRequest request;
        private final RewardedAdLoadCallback callback;

        Request(String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
            this.adUnitId = adUnitId;
            this.request = request;
            this.callback = callback;
        }

        public RewardedAd fill() {
            RewardedAd ad = new RewardedAd();
            callback.onAdLoaded(ad);
            return ad;
        }

        public void fail(LoadAdError error) {
            callback.onAdFailedToLoad(error);
        }
    }
}

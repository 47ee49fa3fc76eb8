// Stand-in for InMobi's InterstitialAdEventListener: fetch (bid), load and display events of an interstitial.
package com.inmobi.ads.listeners;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public abstract class InterstitialAdEventListener {
    public void onAdFetchSuccessful(InMobiInterstitial ad, AdMetaInfo info) {
    }

    public void onAdFetchFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
    }

    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
    }

    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
    }

    public void onAdImpression(InMobiInterstitial ad) {
    }

    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
    }

    public void onAdDismissed(InMobiInterstitial ad) {
    }
}

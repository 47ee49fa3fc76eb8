// Stand-in for AppLovin's AppLovinInterstitialAd: makes the interstitial dialogs (kept in `dialogs`).
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

public final class AppLovinInterstitialAd {
    public static final List<AppLovinInterstitialAdDialog> dialogs = new ArrayList<>();

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        AppLovinInterstitialAdDialog dialog = new AppLovinInterstitialAdDialog();
        dialogs.add(dialog);
        return dialog;
    }
}

// Stand-in for AppLovin's AppLovinInterstitialAdDialog: showAndRender(ad) displays the ad; the test drives
// click() and hide().
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd shown;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        if (ad == null) {
            return;
        }
        shown = ad;
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void click() {
        if (shown != null && clickListener != null) {
            clickListener.adClicked(shown);
        }
    }

    public void hide() {
        if (shown != null && displayListener != null) {
            displayListener.adHidden(shown);
        }
        shown = null;
    }
}

// Stand-in for Fyber Marketplace's full-screen (interstitial / rewarded) unit controller: show() opens the
// filled ad once; the test then drives impression(data), click(), reward() and dismiss().
package com.fyber.inneractive.sdk.external;

import android.app.Activity;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpot spot;
    boolean available;
    private boolean shown;
    private InneractiveFullscreenAdEventsListener listener;
    private InneractiveFullScreenAdRewardedListener rewardedListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        this.listener = listener;
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener listener) {
        this.rewardedListener = listener;
    }

    public boolean isAvailable() {
        return available && !shown;
    }

    public void show(Activity activity) {
        if (!isAvailable()) {
            listener.onAdEnteredErrorState(spot, new AdDisplayError("ad not available"));
            return;
        }
        shown = true;
    }

    public void impression(ImpressionData data) {
        if (shown) {
            listener.onAdImpression(spot, data);
        }
    }

    public void click() {
        if (shown) {
            listener.onAdClicked(spot);
        }
    }

    public void reward() {
        if (shown && rewardedListener != null) {
            rewardedListener.onAdRewarded(spot);
        }
    }

    public void dismiss() {
        if (shown) {
            shown = false;
            available = false;
            listener.onAdDismissed(spot);
        }
    }

    public void destroy() {
        available = false;
    }
}

package adtypefour;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;

import adtypethree.ExternalAd3;
import ads.controller.AdController;

/**
 * Fyber (Inneractive) rewarded ad that FyberAd builds for ad type 4: the full-screen ad of ExternalAd3
 * that also reports the reward.
 */
public class ExternalAd4 extends ExternalAd3 {

    public ExternalAd4(AdController owner) {
        super(owner);
        unitController.setRewardedListener(new InneractiveFullScreenAdRewardedListener() {
            @Override
            public void onAdRewarded(InneractiveAdSpot adSpot) {
                callback.onAdRewarded(ExternalAd4.this);
            }
        });
    }
}

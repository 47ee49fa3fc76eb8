// Stand-in for Fyber Marketplace's rewarded listener of a full-screen unit.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullScreenAdRewardedListener {
    void onAdRewarded(InneractiveAdSpot adSpot);
}

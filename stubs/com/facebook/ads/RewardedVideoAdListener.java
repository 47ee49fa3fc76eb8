// Stand-in for Meta Audience Network's RewardedVideoAdListener: adds the video completed and closed.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}

package ads.client;

import ads.reuse.RewardedAd;

/**
 * Listener of rewarded ads: shown, dismissed, closed.
 */
public interface RewardedConfig extends AdConfig {
    void onRewardedAdShown(RewardedAd rewarded);

    void onRewardedAdDismissed(RewardedAd rewarded);

    void onRewardedAdClosed(RewardedAd rewarded);
}

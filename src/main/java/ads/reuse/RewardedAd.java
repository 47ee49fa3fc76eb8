package ads.reuse;

/**
 * A loaded rewarded ad.
 */
public interface RewardedAd extends Ad2 {
}

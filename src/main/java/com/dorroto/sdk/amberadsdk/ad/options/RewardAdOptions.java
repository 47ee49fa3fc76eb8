/*
 * Reward options carry no fields, so getBiddingEcpmFactor uses the global factors or 1.0 for them.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

public class RewardAdOptions extends AbsAdOptions {

    private RewardAdOptions(RewardAdOptions.Builder builder) {
    }

    public static final class Builder {

        public final RewardAdOptions build() {
            return new RewardAdOptions(this);
        }
    }
}

/*
 * Base type for per-format ad options, with a shared resolver that picks the bid eCPM multiplier
 * for a priority slot. The resolver tries the options' own array first, then the SDK's global
 * config, then falls back to 1.0.
 */
package com.dorroto.sdk.amberadsdk.ad.options;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;

public abstract class AbsAdOptions {
    public AbsAdOptions() {
    }

    /**
     * Native, banner, interstitial and multi options carry their own array. Any other subtype, or
     * null, goes straight to the global array. priority indexes the arrays directly, so it must be
     * zero or more.
     */
    public static double getBiddingEcpmFactor(AbsAdOptions adOptions, int priority) {
        double biddingEcpmFactor = -1.0D;
        if (adOptions instanceof NativeAdOptions) {
            biddingEcpmFactor = getMatchFactor(((NativeAdOptions) adOptions).biddingEcpmFactors, priority);
        } else if (adOptions instanceof BannerAdOptions) {
            biddingEcpmFactor = getMatchFactor(((BannerAdOptions) adOptions).biddingEcpmFactors, priority);
        } else if (adOptions instanceof InterstitialAdOptions) {
            biddingEcpmFactor = getMatchFactor(((InterstitialAdOptions) adOptions).biddingEcpmFactors, priority);
        } else if (adOptions instanceof MultiAdOptions) {
            biddingEcpmFactor = getMatchFactor(((MultiAdOptions) adOptions).biddingEcpmFactors, priority);
        }

        // Reached only when the options array was null or its entry was negative. A global array
        // that is null or too short also leaves -1.
        if (biddingEcpmFactor < 0.0D) {
            double[] globalBiddingEcpmFactors = AmberAdSdk.getInstance().getGlobalConfig().getBiddingEcpmFactors();
            if (globalBiddingEcpmFactors != null && globalBiddingEcpmFactors.length > priority) {
                biddingEcpmFactor = globalBiddingEcpmFactors[priority];
            }
        }

        // Final default: for example, with no options array and no global array the result is 1.0.
        if (biddingEcpmFactor < 0.0D) {
            biddingEcpmFactor = 1.0D;
        }

        return biddingEcpmFactor;
    }

    private static double getMatchFactor(double[] biddingEcpmFactors, int priority) {
        // A null array returns -1 to request the global fallback. A non-null array that is too
        // short returns 1.0 and so bypasses the global one. For example, {1.2, 0.8} gives 0.8 at
        // priority 1 and 1.0 at priority 2.
        return biddingEcpmFactors == null ? -1.0D : (biddingEcpmFactors.length <= priority ? 1.0D : biddingEcpmFactors[priority]);
    }
}

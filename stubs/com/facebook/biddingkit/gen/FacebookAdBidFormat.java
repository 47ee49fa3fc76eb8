// Stand-in for the Facebook Bidding Kit's ad formats a bid is asked for.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    NATIVE,
    NATIVE_BANNER,
    INTERSTITIAL,
    REWARDED_VIDEO
}

/*
 * Bidding support entry point that answers whether a load method is a bidding method by delegating
 * to BiddingLoadRules.
 */
package com.lanbelor.ads.bidding;

import androidx.annotation.Keep;

@Keep
public class BiddingSupportImpl extends BiddingSupport {
    private BiddingSupportImpl() {
    }

    @Override
    public boolean isBiddingLoadMethod(int method) {
        return BiddingLoadRules.isBiddingLoadMethod(method);
    }
}

package com.lanbelor.ads.bidding;

import com.renrafen.lib.protocol.impl.ImplUtil;

/**
 * Which load methods load by bidding; the implementation (BiddingSupportImpl) is found through
 * ImplUtil.
 */
public abstract class BiddingSupport {
    public static BiddingSupport getInstance() {
        return ImplUtil.getInstance(BiddingSupport.class);
    }

    public abstract boolean isBiddingLoadMethod(int method);
}

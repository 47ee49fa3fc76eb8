// Stand-in for the Facebook Bidding Kit's bid callback: one bid or one failure per request.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bidResponse);

    void handleBidResponseFailure(String errorMessage);
}

// Stand-in for the Facebook Bidding Kit's Audience Network bidder. start() leaves the bidder in `requests`;
// the test answers it with respond(bid) or fail(message).
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

import java.util.ArrayList;
import java.util.List;

public class FacebookBidder {
    public static final List<FacebookBidder> requests = new ArrayList<>();

    public final String appId;
    public final String placementId;
    public final FacebookAdBidFormat format;
    public final String bidderToken;
    public final boolean testMode;
    private BidResponseCallback callback;

    FacebookBidder(Builder builder) {
        appId = builder.appId;
        placementId = builder.placementId;
        format = builder.format;
        bidderToken = builder.bidderToken;
        testMode = builder.testMode;
    }

    public void start(BidResponseCallback callback) {
        this.callback = callback;
        requests.add(this);
    }

    public void respond(BidWithNotification bid) {
        requests.remove(this);
        callback.handleBidResponse(bid);
    }

    public void fail(String message) {
        requests.remove(this);
        callback.handleBidResponseFailure(message);
    }

    public static class Builder {
        final String appId;
        final String placementId;
        final FacebookAdBidFormat format;
        final String bidderToken;
        boolean testMode;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.format = format;
            this.bidderToken = bidderToken;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public FacebookBidder build() {
            return new FacebookBidder(this);
        }
    }
}

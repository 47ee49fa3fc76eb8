// Stand-in for the Facebook Bidding Kit's bid: the placement and payload to load the creative with, the price
// in cents, and the win/loss notice the caller sends back (recorded for the test to read).
package com.facebook.biddingkit.gen;

public class BidWithNotification {
    private final String placementId;
    private final String payload;
    private final double price;
    private Boolean won;

    public BidWithNotification(String placementId, String payload, double price) {
        this.placementId = placementId;
        this.payload = payload;
        this.price = price;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public double getPrice() {
        return price;
    }

    public void notifyWin() {
        won = Boolean.TRUE;
    }

    public void notifyLoss() {
        won = Boolean.FALSE;
    }

    /** TRUE after notifyWin, FALSE after notifyLoss, null before either. */
    public Boolean getOutcome() {
        return won;
    }
}

// Stand-in for the Unity bidding kit's auction type: first or second price, as OpenRTB's "at".
package com.unity.biddingkit.gen;

public enum FBAdBidAuctionType {
    FIRST_PRICE(1),
    SECOND_PRICE(2);

    private final int value;

    FBAdBidAuctionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

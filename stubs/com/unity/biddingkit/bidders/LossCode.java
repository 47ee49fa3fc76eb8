// Stand-in for the Unity bidding kit's loss codes, as written into a loss notice URL.
package com.unity.biddingkit.bidders;

public enum LossCode {
    NO_BID("1"),
    OUTBID("102");

    private final String value;

    LossCode(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}

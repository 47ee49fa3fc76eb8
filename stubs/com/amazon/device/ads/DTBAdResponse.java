// Stand-in for Amazon Publisher Services' DTBAdResponse: the price point and bid info of a bid, as the test gives them.
package com.amazon.device.ads;

public class DTBAdResponse {
    final String pricePoint;
    final String bidInfo;

    public DTBAdResponse(String pricePoint, String bidInfo) {
        this.pricePoint = pricePoint;
        this.bidInfo = bidInfo;
    }
}

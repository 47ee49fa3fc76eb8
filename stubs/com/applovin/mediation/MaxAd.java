// Stand-in for AppLovin MAX's MaxAd: the revenue and the network of a loaded ad, as the test gives them.
package com.applovin.mediation;

public class MaxAd {
    private final double revenue;
    private final String networkName;

    public MaxAd(double revenue, String networkName) {
        this.revenue = revenue;
        this.networkName = networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return networkName;
    }
}

// Stand-in for AppLovin MAX's MaxAd: the revenue, the network and (for a native ad) the assets of a loaded ad,
// as the test gives them.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final double revenue;
    private final String networkName;
    private final MaxNativeAd nativeAd;

    public MaxAd(double revenue, String networkName) {
        this(revenue, networkName, null);
    }

    public MaxAd(double revenue, String networkName, MaxNativeAd nativeAd) {
        this.revenue = revenue;
        this.networkName = networkName;
        this.nativeAd = nativeAd;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getNetworkName() {
        return networkName;
    }
}

// Stand-in for AppLovin's AppLovinAdSize: the size an ad is asked for.
package com.applovin.sdk;

public final class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTER");

    private final String label;

    private AppLovinAdSize(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

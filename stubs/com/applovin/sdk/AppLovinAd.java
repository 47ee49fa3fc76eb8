// Stand-in for AppLovin's AppLovinAd: an ad the ad service delivered, for a zone or an ad token.
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}

// Stand-in for AppLovin's AppLovinAdRewardListener: passed to AppLovinIncentivizedInterstitial.show (the app passes none).
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}

// Stand-in for Pangle's PAGInterstitialRequest: an interstitial request (no settings are used).
package com.bytedance.sdk.openadsdk.api.interstitial;

public class PAGInterstitialRequest {
}

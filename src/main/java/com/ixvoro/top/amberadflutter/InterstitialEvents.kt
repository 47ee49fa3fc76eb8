package com.ixvoro.top.amberadflutter

/** An interstitial was shown; useOpenAd tells an open ad from a plain interstitial. */
data class InterstitialShowEvent(val useOpenAd: Boolean)

/** An interstitial was clicked; useOpenAd tells an open ad from a plain interstitial. */
data class InterstitialClickEvent(val useOpenAd: Boolean)

package com.ixvoro.top.amberadflutter

/** An interstitial (or open) ad was shown; useOpenAd tells an open ad from an interstitial. */
data class InterstitialShowEvent(val useOpenAd: Boolean)

package com.ixvoro.top.amberadflutter

/** An interstitial (or open) ad was clicked; useOpenAd tells an open ad from an interstitial. */
data class InterstitialClickEvent(val useOpenAd: Boolean)

/*
 * Wraps an AdMob AppOpenAd as an interstitial ad. The constructor builds the load and full-screen
 * callbacks through initAd. loadAd sends a request, non-personalized when data collection is not
 * agreed, and the load callback stores the ad in mAppOpenAd, which isAdLoad reports and showAd
 * presents. hasCallback lets only the first load outcome reach the listeners. Once the ad is
 * shown, or fails to show, mAppOpenAd is cleared, so each loaded ad is shown at most once.
 */
package com.dorroto.sdk.amberadsdk.admob.openad

import android.content.Context
import android.os.Bundle

import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.interstitial.base.AmberInterstitialAdImpl
import com.dorroto.sdk.amberadsdk.utils.ActivityLifeAware
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AdMobOpenAd(context: Context, adConfig: InterstitialAdConfig) : AmberInterstitialAdImpl(context, adConfig) {

    /**
     * Null until a load succeeds, and set back to null after a show or a failed show.
     */
    private var mAppOpenAd: AppOpenAd? = null

    private lateinit var mAppOpenAdLoadCallback: AppOpenAd.AppOpenAdLoadCallback

    private lateinit var mFullScreenContentCallback: FullScreenContentCallback

    /**
     * initAd must run here, because loadAd and showAd use the two lateinit callbacks that only
     * initAd assigns.
     */
    init {
        initAd()
    }

    override fun initAd() {
        mAppOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAppOpenAdLoaded(ad: AppOpenAd) {
                // Only the first outcome counts: later successes or failures are dropped while
                // hasCallback is true.
                if (!hasCallback) {
                    hasCallback = true
                    mAppOpenAd = ad
                    mAdListener.onAdLoadSuccess(this@AdMobOpenAd)
                    mAdTrackListener.onAdLoadSuccess(this@AdMobOpenAd)
                }
            }

            override fun onAppOpenAdFailedToLoad(error: LoadAdError) {
                if (!hasCallback) {
                    hasCallback = true
                    mAdListener.onAdLoadFailure(AdError.create(this@AdMobOpenAd, error.code, error.message))
                    // The error code goes to analytics as a string.
                    mAnalyticsAdapter.sendAdError("${error.code}")
                }
            }
        }
        mFullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                mAdListener.onAdClosed(this@AdMobOpenAd)
            }

            override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) {
                mAppOpenAd = null
                // A failed show still reports onAdShow and then onAdClosed, the same pair a normal
                // show and dismissal produce.
                mAdListener.onAdShow(this@AdMobOpenAd)
                mAdListener.onAdClosed(this@AdMobOpenAd)
            }

            override fun onAdShowedFullScreenContent() {
                mAppOpenAd = null
                mAdListener.onAdShow(this@AdMobOpenAd)
                mAdTrackListener.onAdImpression(this@AdMobOpenAd)
            }
        }
    }

    override fun loadAd() {
        AmberAdLog.v("AdMobOpenAdloadAd")
        val adRequest: AdRequest
        // Without consent, the request carries the "npa"="1" extra for AdMobAdapter; otherwise it
        // is a plain request.
        if (!AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext())) {
            adRequest = AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply {
                    putString("npa", "1") //非个性化广告
                })
                .build()
        } else {
            adRequest = AdRequest.Builder().build()
        }
        // mAdListener hears of the request before the load starts, and mAdTrackListener after
        // AppOpenAd.load is called.
        mAdListener.onAdRequest(this@AdMobOpenAd)
        AppOpenAd.load(
            getAppContext(),
            mSdkPlacementId,
            adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            mAppOpenAdLoadCallback
        )
        mAdTrackListener.onAdRequest(this@AdMobOpenAd)
    }

    override fun showAd() {
        // Falls back to the activity tracked by ActivityLifeAware when this ad has none.
        val activity = getActivity() ?: ActivityLifeAware.getCurrentActivity()
        if (activity != null) {
            if (mAppOpenAd != null) {
                mAppOpenAd!!.show(activity, mFullScreenContentCallback)
            } else {
                // With no loaded ad, listeners still get onAdShow and then onAdClosed, and nothing
                // is displayed.
                mAdListener.onAdShow(this@AdMobOpenAd)
                mAdListener.onAdClosed(this@AdMobOpenAd)
            }
        } else {
            // The same show and close pair is sent when no activity is available.
            mAdListener.onAdShow(this@AdMobOpenAd)
            mAdListener.onAdClosed(this@AdMobOpenAd)
        }

    }

    override fun isAdLoad(): Boolean {
        return mAppOpenAd != null
    }

    override fun destroyAd() {
        notifyAdDestroy()
    }
}

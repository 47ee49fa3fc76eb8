/*
 * Wraps an AppLovin interstitial behind the BaseInterstitialAd contract. loadAd reports the start
 * to adObserver, then asks the SDK to load an ad for adToken, with loadListener receiving the
 * result. On success the ad is stored and a display dialog is built with display and click
 * listeners wired in. On failure the SDK code is turned into an AdError2. showAd then plays the
 * stored ad through that dialog, and listener callbacks are forwarded to adListener.
 */
package ads.applovin

import ads.BaseInterstitialAd
import android.app.Activity
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import controller.AdController
import ads.error.AdError2

class AppLovinInterstitialAdapter(
    ownerController: AdController,
    private val adToken: String
) : BaseInterstitialAd(ownerController) {

    private val loadListener: AppLovinAdLoadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd) {
            // Only the first load result is reported
            if (loadComplete) {
                return
            }
            // Set before anything is reported, so a failure callback arriving afterwards is
            // dropped by the same check in failedToReceiveAd.
            loadComplete = true

            this@AppLovinInterstitialAdapter.ad = ad
            // The dialog is tied to the base class's activity at load time, not to the Activity
            // later passed to showAd.
            val dialog = AppLovinInterstitialAd.create(
                AppLovinSdk.getInstance(getContext()),
                activity
            )
            dialog.setAdDisplayListener(AdDisplayListener(this@AppLovinInterstitialAdapter))
            dialog.setAdClickListener { notifyAdClicked(this@AppLovinInterstitialAdapter, ad) }
            this@AppLovinInterstitialAdapter.dialog = dialog
            // Reported only after ad and dialog are both stored, so isAdReady and showAd see them
            // once the observer hears of the load.
            adObserver.onAdLoaded(this@AppLovinInterstitialAdapter)
        }

        override fun failedToReceiveAd(errorCode: Int) {
            if (loadComplete) {
                return
            }
            loadComplete = true

            // The SDK code serves as both code and message, e.g. errorCode 204 gives message
            // "204".
            adObserver.onAdLoadFailed(this@AppLovinInterstitialAdapter, AdError2.create(this@AppLovinInterstitialAdapter, errorCode, errorCode.toString()))
        }

        private fun notifyAdClicked(adapter: AppLovinInterstitialAdapter, ad: AppLovinAd) {
            adapter.adListener.onAdClicked(adapter)
        }
    }

    private var ad: AppLovinAd? = null
    private var dialog: AppLovinInterstitialAdDialog? = null

    init {
        initialize()
    }

    override fun isAdReady(): Boolean {
        // Checks only ad, which adReceived sets together with dialog.
        return ad != null
    }

    override fun releaseAd() {
        releaseResources()
    }

    override fun showAd(activity: Activity) {
        // With no dialog, meaning no successful load, the failure goes to adListener instead of
        // showing anything.
        if (dialog != null) {
            dialog?.showAndRender(ad)
        } else {
            adListener.onAdShowFailed(this, AdError2.create(this, "Ad is null"))
        }
    }

    private class AdDisplayListener(private val adapter: AppLovinInterstitialAdapter) :
        AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd) {
            adapter.adListener.onAdDisplayed(adapter)
        }

        override fun adHidden(ad: AppLovinAd) {
            adapter.adListener.onAdHidden(adapter)
        }
    }

    fun initialize() {}
    fun loadAd() {
        adObserver.onAdLoadStarted(this)
        AppLovinSdk.getInstance(getContext()).adService.loadNextAdForAdToken(adToken, loadListener)
    }
}

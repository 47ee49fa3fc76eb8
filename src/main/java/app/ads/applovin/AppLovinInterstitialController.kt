/*
 * Wraps an AppLovin interstitial dialog so it can be loaded and shown through the shared base
 * interstitial type. The constructor creates the dialog from the SDK and hooks its display and
 * click events to callback. loadAd reports the start to delegate and asks the SDK ad service for
 * an interstitial; adLoadListener stores the received ad and reports one load outcome. isReady
 * turns true only once an ad is stored, and showAd renders that stored ad through the dialog, so
 * loadAd must succeed before showAd is useful.
 */
package app.ads.applovin

import interstitial.BaseInterstitialAd
import android.app.Activity
import ads.controller.AdController
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import ads.error.AdError2

class AppLovinInterstitialController(controller: AdController) : BaseInterstitialAd(controller) {

    private val adDialog  // 内部弹窗广告对象
            : AppLovinInterstitialAdDialog
    /**
     * Stays null until adReceived stores an ad, and isReady reads only this field.
     */
    private var currentAd: AppLovinAd? = null

    init {
        adDialog = AppLovinInterstitialAd.create(
            AppLovinSdk.getInstance(context),
            context
        )
        // Must run after adDialog is assigned above, because setupListeners calls methods on the
        // dialog.
        setupListeners()
    }

    override fun showAd(activity: Activity) {
        adDialog.showAndRender(currentAd)
    }

    /**
     * The first load or failure callback sets loadCallbackFired. Any later callback is dropped while
     * the flag stays set, so delegate hears at most one outcome.
     */
    private val adLoadListener: AppLovinAdLoadListener = object : AppLovinAdLoadListener {
        override fun adReceived(appLovinAd: AppLovinAd) {
            if (loadCallbackFired) return
            loadCallbackFired = true
            // Kept so showAd has an ad to render and isReady returns true.
            currentAd = appLovinAd // 更新当前广告
            delegate.onAdLoadSuccess(this@AppLovinInterstitialController)
        }

        override fun failedToReceiveAd(errorCode: Int) {
            if (loadCallbackFired) return
            loadCallbackFired = true
            delegate.onAdLoadFailure(
                this@AppLovinInterstitialController,
                AdError2.create(this@AppLovinInterstitialController, errorCode, "$errorCode")
            )
        }
    }

    override fun isReady(): Boolean {
        return currentAd != null
    }

    fun setupListeners() {
        // Display and click events go to callback, while load outcomes go to delegate through
        // adLoadListener.
        adDialog.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(appLovinAd: AppLovinAd?) {
                callback.onAdShow(this@AppLovinInterstitialController)
            }

            override fun adHidden(appLovinAd: AppLovinAd?) {
                callback.onAdClose(this@AppLovinInterstitialController)
            }
        })

        adDialog.setAdClickListener { appLovinAd: AppLovinAd? ->
            // 处理广告点击逻辑
            callback.onAdClick(this@AppLovinInterstitialController)
        }
    }

    /**
     * onAdStart is reported before the request is sent, so listeners see the request before any
     * load result.
     */
    fun loadAd() {
        delegate.onAdStart(this)
        // The result comes back through adLoadListener, not as a return value.
        AppLovinSdk.getInstance(context).adService.loadNextAd(
            AppLovinAdSize.INTERSTITIAL,
            adLoadListener
        )
    }

    override fun destroyAd() {
        onAdDestroyed()
    }
}

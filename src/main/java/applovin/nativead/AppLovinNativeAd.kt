/*
 * Loads AppLovin MAX native ads for the BaseAdController framework and hands display work to
 * AppLovinNativeAdRenderer. Construction runs initLoader, which creates the MaxNativeAdLoader and
 * wires its click, load, failure and revenue callbacks; loadAd then tells the delegate and starts
 * a request. A successful load stores the MaxAd, copies its texts and image URLs into the base
 * fields, informs AppLovinController and reports success. After that, the renderer reads adLoader
 * and loadedAd back from this object.
 */
package applovin.nativead

import ad.track.AdEventReporter
import ads.callback2.AmountSource
import ads.controller.AdController
import ads.view.AdViewHolder
import ads.view.AdViewStyle
import ad.tracking.AdEventTracker
import applovin.AppLovinController
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.lanbelor.ads.utils.LogUtils
import ads.error.AdError2
import nativead.BaseAdController
import networks.AdNetworkReporter

class AppLovinNativeAd(controller: AdController) : BaseAdController(controller) {

    var adLoader: MaxNativeAdLoader? = null
        private set

    private val viewBinder: AdViewStyle = nativeConfig.viewStyle
    val adTracker = AdEventTracker(context, this)
    private var maxAd: MaxAd? = null
    private val renderer = AppLovinNativeAdRenderer(viewBinder, controller, this)

    /**
     * The MaxAd from the last successful load.
     */
    val loadedAd: MaxAd?
        get() = maxAd

    /**
     * Runs after the property initializers above, so renderer and adTracker already exist when the
     * listeners are attached.
     */
    init {
        initLoader()
    }

    override fun createAdView(parent: ViewGroup?): View {
        return renderer.createAdView(context, parent)
    }

    override fun registerView(target: View) {
        renderer.renderAd(target, this)
    }

    override fun registerViewWithClickViews(target: View, clickableViews: List<*>?) {
        renderer.renderAdWithList(target, clickableViews, this)
    }

    override fun renderAdView(target: View): AdViewHolder? {
        return renderer.registerAdView(target, this)
    }

    fun initLoader() {
        LogUtils.logInfo("AppLovinNativeAd==> init ad")
        LogUtils.logInfo("AppLovinNativeAd==>placementId = $sdkPlacementId")
        adLoader = MaxNativeAdLoader(effectiveSdkPlacementId, context).apply {
            setNativeAdListener(object : MaxNativeAdListener() {
                override fun onNativeAdClicked(ad: MaxAd) {
                    callback.onAdClick(this@AppLovinNativeAd)
                }

                override fun onNativeAdLoaded(nativeAdView: com.applovin.mediation.nativeAds.MaxNativeAdView?, ad: MaxAd) {
                    // Stored first, so loadedAd already returns this ad by the time
                    // AppLovinController and the delegate are notified.
                    maxAd = ad
                    bindNativeAd(ad)
                    // Throws ClassCastException unless the controller is an AppLovinController.
                    AppLovinController.onMaxAdLoaded(this@AppLovinNativeAd, owner as AppLovinController, ad)

                    delegate.onAdLoadSuccess(this@AppLovinNativeAd)
                }

                override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
                    // The message is the ad unit id followed by the error text with no separator;
                    // a null message adds nothing.
                    delegate.onAdLoadFailure(this@AppLovinNativeAd, AdError2.create(adUnitId + error.message.orEmpty()))
                }
            })
            setRevenueListener { ad -> onAdRevenuePaid(this@AppLovinNativeAd, ad) }

            ((owner as AmountSource).amount)?.let { amount ->
                val value = amount.toDouble()
                // Only reached when the owner's amount is non-null, and the cast throws
                // ClassCastException if owner is not an AmountSource. The value is sent as its
                // Double.toString text.
                setExtraParameter("jC7Fp", value.toString())
                // %f prints six decimals, so 2.5 logs as 2.500000.
                LogUtils.logConfig(String.format("ApplovinDynamicBid---> Native set eCPM: %f", value))
            }
        }
    }

    fun bindNativeAd(ad: MaxAd) {
        // Nothing is copied when nativeAd is null. Title and callToAction are qualified because
        // the receiver has properties of the same names.
        ad.nativeAd?.apply {
            this@AppLovinNativeAd.title = title
            desc = body
            this@AppLovinNativeAd.callToAction = callToAction
            iconUrl = icon?.uri.toString()
            mainImageUrl = mainImage?.uri.toString()
        }
    }

    fun loadAd() {
        delegate.onAdStart(this)
        adLoader?.loadAd()
    }

    override fun destroyAd() {
        adLoader?.destroy(loadedAd)
    }

    private companion object {
        /**
         * Each revenue event counts an impression with both AdEventReporter and AdNetworkReporter,
         * the latter with the serving network's name.
         */
        private fun onAdRevenuePaid(owner: AppLovinNativeAd, nativeAd: MaxAd) {
            LogUtils.logConfig("AppLovinNativeAd==>, AppLovin native ad revenued , " + nativeAd.revenue)
            owner.adTracker.trackLibAdValue(owner)
            AdEventReporter.getInstance().addImpression(owner)
            AdNetworkReporter.reportImpression(owner, nativeAd.networkName)
        }
    }
}

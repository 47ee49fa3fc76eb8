/*
 * Wraps one InMobi native ad for the shared ad-controller framework. Construction builds the SDK
 * object from the placement id. loadAd starts the request, and the SDK listener turns the outcome
 * into one delegate success or failure. On success the ad's text and icon URL are copied into the
 * base controller first. All view work is handed to a NativeAdRenderer.
 */
package ads.inmobi2

import android.view.View
import android.view.ViewGroup
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener
import com.lanbelor.ads.utils.LogUtils
import nativead.BaseAdController
import ads.view.AdViewHolder
import ads.inmobi3.parsePlacementId
import ads.controller.AdController
import ads.error.AdError2

class NativeAdController(ownerAdController: AdController) :
    BaseAdController(ownerAdController) {

    /**
     * Built at construction from the inherited style and owner; every view call on this controller
     * goes through this one renderer and its held view holder.
     */
    private val adRenderer = NativeAdRenderer(nativeConfig?.viewStyle, owner)
    private var inMobiNative: InMobiNative? = null


    init {
        // Runs during construction, so a zero placement id reports failure to the delegate before
        // loadAd is ever called.
        initAd()
    }

    fun getNativeAd(): InMobiNative? {
        return inMobiNative
    }

    private fun initAd() {
        LogUtils.logInfo("InMobi_Native: initAd")
        LogUtils.logFine("InMobi_Native: placementId = $effectiveSdkPlacementId")
        val placementId = effectiveSdkPlacementId.parsePlacementId()
        // A parsed id of 0 ends setup here and leaves inMobiNative null, so later loadAd and
        // destroyAd calls reach no SDK object.
        if (placementId == 0L) {
            delegate.onAdLoadFailure(
                this,
                AdError2.create(this, "InMobi Sdk not Initialized")
            )
            return
        }
        inMobiNative = InMobiNative(
            context, placementId, object : NativeAdEventListener() {
                override fun onAdLoadSucceeded(inMobiNative: InMobiNative, info: AdMetaInfo) {
                    // The inherited loadCallbackFired flag lets only the first of success or
                    // failure reach the delegate; later callbacks of either kind are dropped.
                    if (!loadCallbackFired) {
                        loadCallbackFired = true
                        val ad = inMobiNative
                        // Content is copied before success is reported so the delegate can read it
                        // inside its callback.
                        applyAdContent(ad)
                        delegate.onAdLoadSuccess(this@NativeAdController)
                        LogUtils.logFine("load success with bid: " + info.bidInfo + "; creativeId: " + info.creativeID)
                    }
                }

                override fun onAdLoadFailed(
                    inMobiNative: InMobiNative,
                    status: InMobiAdRequestStatus
                ) {
                    if (!loadCallbackFired) {
                        loadCallbackFired = true
                        delegate.onAdLoadFailure(
                            this@NativeAdController,
                            AdError2.create(status.statusCode.name + " " + status.message)
                        )
                        LogUtils.logFine("load failed with code " + status.statusCode.name + "; message: " + status.message)
                    }
                }

                override fun onAdImpression(inMobiNative: InMobiNative) {
                    callback.onAdImpression(this@NativeAdController)
                }

                override fun onAdClicked(inMobiNative: InMobiNative) {
                    callback.onAdClick(this@NativeAdController)
                }
            }
        )

    }
    private fun applyAdContent(nativeAd: InMobiNative) {

        setTitle(nativeAd.adTitle)
        setDesc(nativeAd.adDescription)
        setIconUrl(nativeAd.adIconUrl)
        setCallToAction(nativeAd.adCtaText)

    }

    override fun destroyAd() {
        inMobiNative?.destroy()
        onAdDestroyed()
    }

    /**
     * Signals start to the delegate even when no SDK object exists; then no load is issued, and
     * the only failure report is the one made during construction.
     */
    fun loadAd() {
        delegate.onAdStart(this)
        inMobiNative?.load()
    }

    override fun registerView(containerView: View) {
        registerViewWithClickViews(containerView, null)
    }

    override fun registerViewWithClickViews(containerView: View, assets: List<Any?>?) {
        if (assets.isNullOrEmpty()) {
            adRenderer.renderAd(containerView, this)
        } else {
            adRenderer.renderAdWithViews(containerView, assets, this)
        }
    }

    override fun renderAdView(containerView: View): AdViewHolder? {
        return adRenderer.bindAdHolder(containerView, this)
    }

    override fun createAdView(rootView: ViewGroup?): View? {
        return adRenderer.createAdView(context, rootView)
    }

    companion object

}

package ads.inmobi2

import android.view.View
import android.view.ViewGroup
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.ads.listeners.NativeAdEventListener
import com.lanbelor.ads.utils.LogUtils
import adbase.BaseAdController
import ads.view.AdViewHolder
import ads.inmobi3.parsePlacementId
import controller.AdController
import ads.error.AdError2

/**
 * Wraps an InMobiNative and reports its load, impression and click events through the base
 * controller's listeners.
 */
class NativeAdController(ownerAdController: AdController) :
    BaseAdController(ownerAdController) {

    private val adRenderer = NativeAdRenderer(adConfig.viewStyle, mOwnerController)
    private var inMobiNative: InMobiNative? = null


    /**
     * The ad object is created at construction, but nothing is requested until loadAd is called.
     */
    init {
        initAd()
    }

    fun getNativeAd(): InMobiNative? {
        return inMobiNative
    }

    private fun initAd() {
        LogUtils.info("InMobi_Native: initAd")
        LogUtils.verbose("InMobi_Native: placementId = $requestSdkPlacementId")
        val placementId = requestSdkPlacementId.parsePlacementId()
        // A placement ID of zero is treated as an uninitialized SDK: load failure is reported at
        // once and inMobiNative stays null.
        if (placementId == 0L) {
            loadListener.onAdLoadFailed(
                this,
                AdError2.create(this, "InMobi Sdk not Initialized")
            )
            return
        }
        inMobiNative = InMobiNative(
            appContext, placementId, object : NativeAdEventListener() {
                override fun onAdLoadSucceeded(inMobiNative: InMobiNative, info: AdMetaInfo) {
                    // This flag is set on the first result and never cleared here, so only the
                    // first success or failure is reported; later callbacks are ignored.
                    if (!isLoading) {
                        isLoading = true
                        val ad = inMobiNative
                        // Ad text and icon URL are copied into the base fields before listeners
                        // learn the load succeeded.
                        applyAdContent(ad)
                        loadListener.onAdLoaded(this@NativeAdController)
                        LogUtils.debug("load success with bid: " + info.bidInfo + "; creativeId: " + info.creativeID)
                    }
                }

                override fun onAdLoadFailed(
                    inMobiNative: InMobiNative,
                    status: InMobiAdRequestStatus
                ) {
                    if (!isLoading) {
                        isLoading = true
                        loadListener.onAdLoadFailed(
                            this@NativeAdController,
                            AdError2.create(status.statusCode.name + " " + status.message)
                        )
                        LogUtils.debug("load failed with code " + status.statusCode.name + "; message: " + status.message)
                    }
                }

                override fun onAdImpression(inMobiNative: InMobiNative) {
                    eventListener.onAdImpression(this@NativeAdController)
                }

                override fun onAdClicked(inMobiNative: InMobiNative) {
                    eventListener.onAdClicked(this@NativeAdController)
                }
            }
        )

    }
    private fun applyAdContent(nativeAd: InMobiNative) {

        setTitle(nativeAd.adTitle)
        setDescription(nativeAd.adDescription)
        setIconUrl(nativeAd.adIconUrl)
        setCallToAction(nativeAd.adCtaText)

    }

    /**
     * Destroys the SDK object before notifying, so listeners see the ad already released.
     */
    override fun onDestroy() {
        inMobiNative?.destroy()
        notifyDestroyed()
    }

    fun loadAd() {
        loadListener.onAdLoadStarted(this)
        // With no ad object (zero placement), load-started is still reported but no request is
        // made.
        inMobiNative?.load()
    }

    override fun bindView(containerView: View) {
        bindViewWithAssets(containerView, null)
    }

    /**
     * A null or empty asset list takes the plain render path; both paths only start viewability
     * tracking.
     */
    override fun bindViewWithAssets(containerView: View, assets: List<Any>?) {
        if (assets.isNullOrEmpty()) {
            adRenderer.renderAd(containerView, this)
        } else {
            adRenderer.renderAdWithViews(containerView, assets, this)
        }
    }

    override fun bindHolder(containerView: View): AdViewHolder? {
        return adRenderer.bindAdHolder(containerView, this)
    }

    override fun createView(rootView: ViewGroup?): View? {
        return adRenderer.createAdView(appContext, rootView)
    }

    companion object

}

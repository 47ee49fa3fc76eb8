/*
 * Loads and shows one Inneractive banner through the SDK's spot, view unit controller and request
 * objects, which are created once per instance and wired together by init. loadAd tells the
 * delegate a load started, then asks the spot for an ad. The request listener handles exactly one
 * outcome: on success it binds the unit controller into a new FrameLayout and hands that to the
 * base class as the ad view; on failure it reports an AdError2. The view events listener forwards
 * clicks and priced impressions. destroyAd releases the SDK objects before the base cleanup.
 */
package ads.inneractive

import ad.track.AdEventReporter
import banner.BaseBannerAd
import ads.controller.AdController
import ads.error.AdError2
import android.widget.FrameLayout
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

class InneractiveBannerAd(
    ownerController: AdController
) : BaseBannerAd(ownerController) {

    /**
     * sdkPlacementId comes from CachedAd, whose constructor has finished before these initializers run.
     */
    val spot = InneractiveAdSpotManager.get().createSpot()
    val unitController = InneractiveAdViewUnitController()
    val adRequest = InneractiveAdRequest(sdkPlacementId)

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below spot, unitController and adRequest, or initListeners would see them unset.
     */
    init {
        initListeners()
    }

    /**
     * The unit controller is released before the spot it was added to, and base teardown comes
     * last.
     */
    override fun destroyAd() {
        unitController.destroy()
        spot.destroy()
        super.destroyAd()
    }

    /**
     * The outcome arrives only through the request listener set in initListeners; nothing is
     * returned here.
     */
    fun loadAd() {
        delegate.onAdStart(this)
        spot.requestAd(adRequest)
    }

    fun initListeners() {
        // The controller has to be attached to the spot before a request succeeds, so that
        // bindView can render the spot's ad.
        spot.addUnitController(unitController)

        spot.setRequestListener(object : InneractiveAdSpot.RequestListener {
            override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
                // The shared loadCallbackFired flag makes success and failure one-shot and mutually
                // exclusive. Any later callback is ignored.
                if (loadCallbackFired) return
                loadCallbackFired = true

                // Each successful load gets a fresh container, which the SDK renders into and
                // which becomes the banner's view.
                val displayArea = FrameLayout(context)
                unitController.bindView(displayArea)
                setAdView(displayArea)
                delegate.onAdLoadSuccess(this@InneractiveBannerAd)
            }

            override fun onInneractiveFailedAdRequest(
                spot: InneractiveAdSpot?,
                errorCode: InneractiveErrorCode
            ) {
                if (loadCallbackFired) return
                loadCallbackFired = true

                delegate.onAdLoadFailure(
                    this@InneractiveBannerAd,
                    AdError2.create(this@InneractiveBannerAd, errorCode.toString())
                )
            }
        })

        unitController.setEventsListener(object : InneractiveAdViewEventsListenerWithImpressionData {
            // Display errors after loading are ignored, so no failure reaches the delegate at this
            // stage.
            override fun onAdEnteredErrorState(
                adSpot: InneractiveAdSpot,
                error: InneractiveUnitController.AdDisplayError
            ) {
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                callback.onAdClick(this@InneractiveBannerAd)
            }

            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {}
            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {}
            override fun onAdImpression(adSpot: InneractiveAdSpot) {}
            override fun onAdExpanded(spot: InneractiveAdSpot?) {}
            override fun onAdResized(spot: InneractiveAdSpot?) {}
            override fun onAdCollapsed(spot: InneractiveAdSpot?) {}

            // Only this impression overload reports anything. The plain one above is empty.
            // Pricing is scaled by 1000, so a value of 0.0025 becomes 2.5.
            override fun onAdImpression(adSpot: InneractiveAdSpot, impressionData: ImpressionData) {
                setRawEcpm(impressionData.pricing.value * 1000)
                AdEventReporter.getInstance().addImpression(this@InneractiveBannerAd)
                adInfo.onAdImpression()
            }
        })
    }
}

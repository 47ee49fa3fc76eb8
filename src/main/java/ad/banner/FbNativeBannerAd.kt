/*
 * Wraps one Facebook native banner in the library's banner contract. Construction runs initAd,
 * which creates the SDK ad and a load-config builder whose listener routes SDK events to the
 * delegate, the callback and the tracking helpers. A load goes through loadAdInternal, which adds
 * a bid when one is given before building the config, and only the first load or error outcome
 * reaches the delegate. getAdView inflates and binds the view lazily through
 * NativeBannerViewBinder, which reads the SDK ad back through getNativeBannerAd. destroyAd
 * releases the SDK ad before the base cleanup.
 */
package ad.banner

import ad.tracking.AdEventTracker
import ad.tracking.AdLifecycleListener
import ads.error.AdError2
import ads.bidding.BiddingAnalysis
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import ads.controller.AdController
import com.lanbelor.ads.utils.LogUtils
import com.lanbelor.ads.view.AdViewWrapper
import banner.BaseBannerAd
import ad.track.AdEventReporter
import placement.PlacementIds

class FbNativeBannerAd(ownerController: AdController, private val unitId: String? = null) :
    BaseBannerAd(ownerController), AdLifecycleListener {

    private val viewBinderHelper = NativeBannerViewBinder(callback)
    /**
     * AdEventTracker reads this ad's ids, step and config in its constructor, so this initializer
     * relies on the superclass constructor, which runs before property initializers, having set
     * them up.
     */
    private val eventTracker = AdEventTracker(context, this)

    private var nativeBannerAd: NativeBannerAd? = null
    /**
     * Assigned in initAd, which the init block runs, so it is set before any load; loadAdInternal
     * adds the bid to it and builds the config from it.
     */
    private lateinit var mAdLoadConfigBuilder: NativeAdBase.NativeAdLoadConfigBuilder

    init {
        initAd()
    }

    override fun destroyAd() {
        nativeBannerAd?.destroy()
        super.destroyAd()
    }

    override fun getAdView(parent: ViewGroup?): View {
        // The view is built and bound once and cached in adView; later calls return it without
        // rebinding.
        if (adView == null) {
            var bannerView: View =
                viewBinderHelper.createAdView(
                    context,
                    parent
                )
            // Wraps the inflated layout in AdViewWrapper unless it already is one, so the cached
            // view is of that type.
            bannerView = if (bannerView is AdViewWrapper) {
                bannerView
            } else {
                AdViewWrapper(context, contentView = bannerView, ad = this)
            }
            adView = bannerView
            viewBinderHelper.bindAdView(adView, this)
        }
        return adView
    }


    override fun getEventTracker(): AdEventTracker {
        return eventTracker
    }

    fun initAd() {
        LogUtils.logInfo("${NativeBannerLog.getTag()} initAd placementId = $effectiveSdkPlacementId")
        // Calling initAd again releases the previous SDK ad before replacing it.
        nativeBannerAd?.run {
            destroy()
            nativeBannerAd = null
        }
        val bannerAd = NativeBannerAd(
            context,
            PlacementIds.resolve(effectiveSdkPlacementId, unitId)
        )
        // The listener sits on the builder, so each config that loadAdInternal builds from it
        // reports through these callbacks.
        mAdLoadConfigBuilder = bannerAd.buildLoadAdConfig()
            .withAdListener(object : NativeAdListener {
                override fun onLoggingImpression(ad: Ad) {
                    // An impression goes to four sinks: the per-ad tracker, the shared reporter,
                    // bidding analysis and the ad-value event.
                    eventTracker.trackImpression(this@FbNativeBannerAd)
                    AdEventReporter.getInstance().addImpression(this@FbNativeBannerAd)
                    BiddingAnalysis.reportShown(this@FbNativeBannerAd)
                    eventTracker.trackLibAdValue(this@FbNativeBannerAd)
                }

                override fun onAdLoaded(ad: Ad) {
                    // loadCallbackFired is set by either success or error, so only the first outcome
                    // reaches delegate. A later load or error callback is ignored.
                    if (!loadCallbackFired) {
                        loadCallbackFired = true
                        delegate.onAdLoadSuccess(this@FbNativeBannerAd)
                        eventTracker.markFilled(this@FbNativeBannerAd)
                    }
                }

                override fun onAdClicked(ad: Ad) {
                    callback.onAdClick(this@FbNativeBannerAd)
                    eventTracker.trackClick(this@FbNativeBannerAd)
                }

                override fun onMediaDownloaded(ad: Ad) {

                }

                // Errors arriving after a successful load are dropped by the loadCallbackFired guard.
                override fun onError(ad: Ad, adError: AdError) {
                    if (!loadCallbackFired) {
                        loadCallbackFired = true
                        delegate.onAdLoadFailure(
                            this@FbNativeBannerAd, AdError2.create(
                                this@FbNativeBannerAd,
                                adError.errorCode,
                                adError.errorMessage
                            )
                        )
                    }
                }
            })
        nativeBannerAd = bannerAd
    }

    fun loadAdInternal(bid: String?) {
        LogUtils.logInfo("${NativeBannerLog.getTag()} loadAd")

        // A null or empty bid leaves the builder untouched, which is how loadAd's empty string
        // requests a load without a bid.
        if (!TextUtils.isEmpty(bid)) {
            mAdLoadConfigBuilder.withBid(bid)
        }
        delegate.onAdStart(this)
        BiddingAnalysis.reportWin(this)
        nativeBannerAd?.loadAd(mAdLoadConfigBuilder.build())
        // markRequested keeps only the first request time, so a repeated load does not move the
        // start of the request-to-fill interval.
        eventTracker.markRequested(this@FbNativeBannerAd)
    }

    fun loadAd() {
        loadAdInternal("")
    }

    fun loadAdWithBid(bid: String) {
        loadAdInternal(bid)
    }

    fun getNativeBannerAd(): NativeBannerAd? {
        return nativeBannerAd
    }
}

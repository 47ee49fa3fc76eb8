package ad.banner

import ad.tracking.AdEventTracker
import ad.tracking.AdLifecycleListener
import aderror.AdError2
import ads.bidding.BiddingAnalysis
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd
import com.lanbelor.ads.ad.controller.AdController
import com.lanbelor.ads.utils.LogUtils
import com.lanbelor.ads.view.AdViewWrapper
import impression.AdImpressionTracker
import nativead.AbstractNativeAd
import report.AdEventReporter
import request.AdRequestFactory

/**
 * Facebook native banner ad. The SDK ad object is rebuilt by initAd(), and every SDK callback is
 * forwarded to the listener and trackers of this wrapper.
 */
class FbNativeBannerAd(ownerController: AdController, private val unitId: String? = null) :
    AbstractNativeAd(ownerController), AdLifecycleListener {

    private val viewBinderHelper = NativeBannerViewBinder(mInteractionListener)

    private var nativeBannerAd: NativeBannerAd? = null
    private lateinit var mAdLoadConfigBuilder: NativeAdBase.NativeAdLoadConfigBuilder

    init {
        // Must run at construction so mAdLoadConfigBuilder (lateinit) exists before any loadAd
        // call.
        initAd()
    }

    /**
     * Destroys the SDK ad before the shared resources are released.
     */
    override fun destroyAd() {
        nativeBannerAd?.destroy()
        releaseResources()
    }

    override fun getOrCreateView(parent: ViewGroup?): View {
        if (adView == null) {
            var bannerView: View =
                viewBinderHelper.createAdView(
                    appContext,
                    parent
                )
            // A view that is not already an AdViewWrapper is wrapped, so this class receives its
            // lifecycle callbacks.
            bannerView = if (bannerView is AdViewWrapper) {
                bannerView
            } else {
                AdViewWrapper(appContext, adView = bannerView, lifecycleListener = this)
            }
            adView = bannerView
            // Binding happens only when the view is first created. Later calls return the cached
            // adView without rebinding.
            viewBinderHelper.bindAdView(adView, this)
        }
        return adView
    }


    override fun getEventTracker(): AdEventTracker {
        return eventTracker
    }

    override fun initAd() {
        LogUtils.info("${NativeBannerLog.getTag()} initAd placementId = $placementId")
        // Re-initialising drops the previous SDK ad so two instances never report to this wrapper.
        nativeBannerAd?.run {
            destroy()
            nativeBannerAd = null
        }
        val bannerAd = NativeBannerAd(
            appContext,
            AdRequestFactory.createRequest(placementId, unitId, settings)
        )
        mAdLoadConfigBuilder = bannerAd.buildLoadAdConfig()
            .withAdListener(object : NativeAdListener {
                override fun onLoggingImpression(ad: Ad) {
                    eventTracker.trackImpression(this@FbNativeBannerAd)
                    AdEventReporter.getInstance().report(this@FbNativeBannerAd)
                    BiddingAnalysis.reportShown(this@FbNativeBannerAd)
                    AdImpressionTracker.onImpression(this@FbNativeBannerAd)
                }

                override fun onAdLoaded(ad: Ad) {
                    // adLoaded is set by either success or error, so only the first outcome
                    // reaches adListener. A later load or error callback is ignored.
                    if (!adLoaded) {
                        adLoaded = true
                        adListener.onAdLoaded(this@FbNativeBannerAd)
                        eventTracker.markFilled(this@FbNativeBannerAd)
                    }
                }

                override fun onAdClicked(ad: Ad) {
                    mInteractionListener.onAdClicked(this@FbNativeBannerAd)
                    eventTracker.trackClick(this@FbNativeBannerAd)
                }

                override fun onMediaDownloaded(ad: Ad) {

                }

                // Errors arriving after a successful load are dropped by the adLoaded guard.
                override fun onError(ad: Ad, adError: AdError) {
                    if (!adLoaded) {
                        adLoaded = true
                        adListener.onError(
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
        LogUtils.info("${NativeBannerLog.getTag()} loadAd")

        // loadAd() passes "", so the plain path never attaches a bid to the builder.
        if (!TextUtils.isEmpty(bid)) {
            mAdLoadConfigBuilder.withBid(bid)
        }
        adListener.onAdLoadStart(this)
        BiddingAnalysis.reportWin(this)
        nativeBannerAd?.loadAd(mAdLoadConfigBuilder.build())
        // Only the first request time is kept by the tracker. Repeated loads do not move it.
        eventTracker.markRequested(this@FbNativeBannerAd)
    }

    override fun loadAd() {
        loadAdInternal("")
    }

    fun loadAdWithBid(bid: String) {
        loadAdInternal(bid)
    }

    fun getNativeBannerAd(): NativeBannerAd? {
        return nativeBannerAd
    }
}

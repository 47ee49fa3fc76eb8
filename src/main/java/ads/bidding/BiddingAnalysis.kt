/*
 * Reports analytics events about Facebook bidding controllers, scaling each reported eCPM against
 * the first eCPM stored for the same ad step. reportBidValue stores that baseline on a step's
 * first bid and sends normalised events on later bids. The request, shown and win reports go
 * through sendEvent, which drops the event until a baseline exists. shouldReport gates every path
 * on a persisted new-user flag and on the controller being a FacebookBiddingAdapter. BidPrefs
 * keeps the baselines, the flag and a running bid counter in one private SharedPreferences file.
 */
package ads.bidding

import ads.reuse.Ad2
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.renrafen.lib.config.GlobalConfig
import com.lanbelor.ads.AmberAdSdkImpl
import ads.controller.AdChainController as AbstractAdController
import ads.controller.AdController
import ads.request.ChainAdRequest as BaseAdManager
import com.lanbelor.ads.utils.EventLogger
import com.lanbelor.ads.utils.LogUtils
import com.lanbelor.ads.utils.NetworkUtils
import ad.base.AdHelper
import ad.listener.delegate.AdEventTracker

object BiddingAnalysis {

    /**
     * Casts to the chain controller type to read rawEcpm, so a controller of any other type throws
     * ClassCastException.
     */
    fun getEcpm(controller: AdController): Double {
        val c = controller as AbstractAdController
        return c.rawEcpm
    }

    /**
     * Once the flag is stored as true, the SDK is never asked again. While it is false, isNewUser
     * is read and stored on every call, so the flag can only change from false to true.
     */
    fun shouldReport(controller: AdController): Boolean {
        if (!BidPrefs.isFitUser()) {
            val isFitUser: Boolean = AmberAdSdkImpl.getInnerInstance().isNewUser
            BidPrefs.setFitUser(isFitUser)
            if (!isFitUser) return false
        }
        return controller is FacebookBiddingAdapter
    }

    fun reportShown(ad: Ad2) {
        val controller = AdHelper.getOwnerController(ad)
        // No gate here: sendEvent applies shouldReport itself, as it does for reportWin.
        sendEvent("lib_fb_bid_imp", "onBidOneShown", controller)
    }

    fun reportBidValue(adController: AdController) {
        if (!shouldReport(adController)) return
        // The first bid for a step only saves the baseline and sends nothing. Later bids send a
        // value relative to it, e.g. a saved 2.0 and a later 3.0 give a value of 1.5.
        if (BidPrefs.isFirstBid(adController.adStep)) {
            BidPrefs.saveFirstBid(adController)
        } else {
            sendEvent("lib_ad_fb_bid_value_normalization", "onBidValueGet", adController)
        }
    }

    fun reportWin(ad: Ad2) {
        val controller = AdHelper.getOwnerController(ad)
        sendEvent("lib_fb_bid_win", "onBidWin", controller)
    }

    fun reportBidRequest(adController: AdController) {
        if (!shouldReport(adController)) return
        LogUtils.logFine("BiddingAnalysis -> onRequestBid")
        sendEvent("lib_fb_bid_req", "onRequestBid", adController)
    }

    private fun sendEvent(event: String, method: String, c: AdController) {
        // reportBidValue and reportBidRequest have already checked this, but reportShown and
        // reportWin rely on this check alone.
        if (!shouldReport(c)) return
        LogUtils.logFine("BiddingAnalysis -> $method: sendEvent = $event")
        // With no baseline for this step, no event of any kind is sent, including the bid request.
        val firstBidEcpm = BidPrefs.getFirstBidInfo(c.adStep) ?: return
        val controller: AbstractAdController = c as AbstractAdController
        // position among the owner's Facebook (50001) controllers
        val index = (AbstractAdController.findOwnerControllers(controller) as List<AdController>)
            .filter { it.adPlatformId == 50001 }
            .map { it.sdkPlacementId }
            .indexOf(controller.sdkPlacementId)
        // A controller whose placement is not among the owner's Facebook controllers is not
        // reported. Otherwise the index forms unique_id, e.g. chain "abc" at index 1 gives
        // "abc-1".
        if (index == -1) return
        val bundle = Bundle()
        val adConfig = controller.adConfig
        val chainAdHolder = controller.host as BaseAdManager
        // Counted for every event type, so all events of one chain carry the same life_count.
        val bidCount = BidPrefs.recordBidCount(controller.uniqueChainId)
        // Request events carry no value. All others send eCPM divided by the step's baseline.
        if (event != "lib_fb_bid_req")
            bundle.putDouble("value", getEcpm(c) / firstBidEcpm)
        EventLogger.putBundleString(bundle, "placement_id", controller.sdkPlacementId)
        EventLogger.putBundleString(bundle, "unique_id", "${controller.uniqueChainId}-$index")
        bundle.putInt("life_count", bidCount)
        EventLogger.putBundleString(bundle, "unit_id", adConfig.amberPlacementId)
        EventLogger.putBundleString(bundle, "conf_id", adConfig.confId)
        EventLogger.putBundleString(bundle, "ad_type", adConfig.adTypeId.toString())
        EventLogger.putBundleString(bundle, "app_id", controller.adConfig.amberAppId)
        EventLogger.putBundleString(bundle, "load_method", adConfig.originLoadMethod.toString())
        EventLogger.putBundleString(bundle, "net", NetworkUtils.getNetworkTypeName(GlobalConfig.getInstance().globalContext))
        EventLogger.putBundleString(bundle, "page", AdEventTracker.currentActivityName())
        EventLogger.putBundleString(bundle, "scene", chainAdHolder.adId.name)
        EventLogger.putBundleString(bundle, "version", AdEventTracker.versionTag())
        EventLogger.sendEventInternal(event, bundle, 4, false)
    }

    /**
     * Every getter reads SharedPreferences again and every write uses apply(), so a stored value
     * is visible to later reads in this process at once.
     */
    private object BidPrefs {
        fun getPrefs(): SharedPreferences = GlobalConfig.getInstance().globalContext
            .getSharedPreferences("_lib_ad_sp_bidding_analysis", Context.MODE_PRIVATE)

        fun getEditor(): SharedPreferences.Editor = getPrefs().edit()

        /**
         * A stored string that does not parse as a Double also counts as having no baseline.
         */
        fun isFirstBid(i: Int): Boolean = getFirstBidInfo(i) == null

        fun saveFirstBid(adController: AdController) {
            val isFirstBid = "_first_bid_info_" + adController.adStep
            LogUtils.logFine("BiddingAnalysis -> onBidValueGet: isFirstBid = $isFirstBid,ecpm = ${BiddingAnalysis.getEcpm(adController)}")
            // A zero or negative eCPM is not stored, so the step still counts as having no first
            // bid and the next bid tries again.
            if (BiddingAnalysis.getEcpm(adController) > 0) {
                getEditor().putString("_first_bid_info_" + adController.adStep, BiddingAnalysis.getEcpm(adController).toString()).apply()
            }
        }

        fun getFirstBidInfo(i: Int): Double? = getPrefs().getString("_first_bid_info_$i", null)?.toDoubleOrNull()

        fun setFitUser(z: Boolean) {
            getEditor().putBoolean("_is_fit_user", z).apply()
        }

        fun isFitUser(): Boolean = getPrefs().getBoolean("_is_fit_user", false)

        /**
         * Kept in memory only, so each chain id keeps one count for the life of the process, while
         * the stored total keeps growing across restarts.
         */
        private val recordedBids = mutableMapOf<String, Int>()

        /**
         * Example: a stored total of 4 and an unseen chain id give 5, which is saved as the new
         * total; later calls with that id return 5 without touching storage. Synchronized so two
         * first calls for one chain cannot both add to the total.
         */
        @Synchronized
        fun recordBidCount(uniqueId: String): Int {
            return recordedBids[uniqueId] ?: run {
                val count = getPrefs().getInt("_recorded_bid_count", 0) + 1
                recordedBids[uniqueId] = count
                getEditor().putInt("_recorded_bid_count", count).apply()
                count
            }
        }
    }
}

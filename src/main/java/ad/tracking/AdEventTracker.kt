/*
 * Sends analytics events for one ad through EventLogger. A shared Bundle is filled once with the
 * ad's identifiers. Click, impression and bid details are written into that Bundle before each
 * event, so later events carry the latest values. markRequested and markFilled record the first
 * request and fill times, which trackImpression turns into intervals. The impression event is
 * logged once per tracker, while every click is logged. setBidInfo marks the ad as bid, so clicks
 * and impressions also log bid events.
 */
package ad.tracking

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import ads.reuse.Ad2
import ad.base.AdHelper
import ads.controller.AdChainController
import com.lanbelor.ads.bidding.BiddingLoadRules
import com.lanbelor.ads.utils.EventLogger
import com.lanbelor.ads.utils.NetworkUtils
import version.AdVersionInfo

class AdEventTracker(private val context: Context, private val ad: Ad2) {
    // 是否已经请求
    @Volatile
    private var requested = false

    // 是否已经填充
    @Volatile
    private var filled = false

    // 是否已经展示
    @Volatile
    private var impressed = false

    /**
     * Millisecond timestamps set by markRequested, markFilled and trackImpression; each is written
     * at most once, guarded by its flag.
     */
    private var requestTime: Long = 0L

    private var fillTime: Long = 0L

    private var impressionTime = 0L

    /**
     * Set only by setBidInfo; when true, clicks and impressions also log their bid-specific event.
     */
    var isBid = false

    private val bundle: Bundle = Bundle()

    init {
        // Joins the ad info's uniqueId and the step, so uniqueId X at step 2 gives "X_2"; the cast
        // requires the ad to be an AdHelper.
        bundle.putString(
            "unique_id",
            "${(ad as AdHelper).adInfo.uniqueId}_${ad.adStep}"
        )
        bundle.putString("app_id", ad.amberAppId)
        bundle.putString("placement_id", ad.sdkPlacementId)
        bundle.putString("unit_id", ad.amberPlacementId)
        bundle.putString("ad_type", ad.adTypeId.toString())
        bundle.putString("platform_id", ad.adPlatformId.toString())
        bundle.putString("load_method", ad.adConfig.originLoadMethod.toString())
        bundle.putInt("step", ad.adStep)
        bundle.putString("sdk_version_code", AdVersionInfo.getInstance().sdkVersionCode)
    }

    fun trackClick(ad: Ad2) {
        bundle.putString("net", NetworkUtils.getNetworkTypeName(context))
        // The counter calls also increment the stored totals, so each trackClick call counts one
        // more click.
        bundle.putLong("life_count", AdCounterStore.getLifetimeClickCount(context))
        bundle.putLong("day_count", AdCounterStore.getDailyClickCount(context))
        logEvent("bi_ad_click")
        if (isBid) {
            logEvent("bi_ad_bid_click")
        }
    }

    fun trackImpression(ad: Ad2) {
        if (!impressed) {
            impressed = true
            impressionTime = System.currentTimeMillis()
            bundle.putString("net", NetworkUtils.getNetworkTypeName(context))
            bundle.putLong("life_count", AdCounterStore.getLifetimeImpressionCount(context))
            bundle.putLong("day_count", AdCounterStore.getDailyImpressionCount(context))
            // With the request at 1000 ms, the fill at 1400 ms and the impression at 2000 ms,
            // req_fill_time is 400 and fill_imp_time is 600.
            bundle.putLong("req_fill_time", fillTime - requestTime)
            bundle.putLong("fill_imp_time", impressionTime - fillTime)

            logEvent("bi_ad_impression")
            if (isBid) {
                logEvent("bi_ad_bid_imp")
            }
        }
    }

    fun markFilled(ad: Ad2) {
        if (!filled) {
            filled = true
            fillTime = System.currentTimeMillis()
        }
    }

    fun markRequested(ad: Ad2) {
        if (!requested) {
            requested = true
            requestTime = System.currentTimeMillis()
        }
    }

    fun trackLibAdValue(ad: AdHelper) {
        // A fresh Bundle keeps the eCPM fields out of the shared one; placement_id and ad_unit_id
        // both carry the SDK placement id.
        val bundle = Bundle()
        bundle.putString(
            "unique_id",
            "${ad.adInfo.uniqueId}_${ad.adStep}"
        )
        bundle.putString("app_id", ad.amberAppId)
        bundle.putString("placement_id", ad.sdkPlacementId)
        bundle.putString("ad_unit_id", ad.sdkPlacementId)
        bundle.putString("unit_id", ad.amberPlacementId)
        bundle.putString("ad_type", ad.adTypeId.toString())
        bundle.putString("platform_id", ad.adPlatformId.toString())
        bundle.putString("load_method", ad.adConfig.originLoadMethod.toString())
        bundle.putDouble("real_ecpm", ad.getRawEcpm())
        bundle.putDouble("ecpm", ad.ecpm)
        bundle.putInt("step", ad.adStep)
        bundle.putString("sdk_version_code", AdVersionInfo.getInstance().sdkVersionCode)
        EventLogger.logEvent("lib_ad_value_imp", bundle)
    }

    fun logEvent(eventName: String) {
        EventLogger.logEvent(eventName, bundle)
    }

    fun setBidInfo(reqChainId: String?, valueHigher: String?, valueLower: String?) {
        isBid = true
        // Bidding platforms and platform id 50044 record the owner chain controller's ecpm divided
        // by 1000, so 2500 gives 2.5. Other platforms record the chain id and the higher and lower
        // values, writing empty bounds as "highest" and "lowest".
        if (BiddingLoadRules.isBiddingPlatform(ad.adPlatformId) || ad.adPlatformId == 50044) {
            bundle.putDouble(
                "bid_value",
                (AdHelper.getOwnerController(ad) as AdChainController).ecpm / 1000.0
            )
        } else {
            bundle.putString("req_chain_id", reqChainId ?: "")
            bundle.putString(
                "value_higher",
                if (TextUtils.isEmpty(valueHigher)) "highest" else valueHigher
            )
            bundle.putString(
                "value_lower",
                if (TextUtils.isEmpty(valueLower)) "lowest" else valueLower
            )
        }
    }
}

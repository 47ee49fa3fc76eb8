/*
 * Builds one analytics bundle per ad and sends impression and click events with it. The request,
 * load and impression callbacks each record a timestamp only once, and onAdImpression turns those
 * timestamps into durations. onAdClick runs on every call. Both sending methods add the network
 * type plus lifetime and daily counters from TrackPreference, then pass the shared bundle to
 * TiChiAnalyticsEvent.
 */
package com.dorroto.sdk.amberadsdk.track

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.renrafen.lib.tools.MD5Util
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.module.ModuleConfig
import com.dorroto.sdk.amberadsdk.utils.IdUtil
import com.dorroto.sdk.amberadsdk.utils.NetUtil
import com.dorroto.sdk.amberadsdk.utils.TiChiAnalyticsEvent

import java.util.UUID

class AdTrackListenerImpl(private val context: Context, private val ad: IAd) {
    /**
     * MD5 of the current time, a random UUID and the device id, so each tracker instance gets its
     * own id.
     */
    private val uniqueId // 唯一ID
            : String
    /**
     * One mutable bundle is reused for every event, so keys written for an impression stay in
     * later click events.
     */
    private val mEventBundle: Bundle
    private var mRequestTime = 0L
    private var mLoadedTime = 0L
    private var mImpressionTime = 0L
    /**
     * Volatile, so a once-only flag set on one thread is seen by other threads.
     */
    @Volatile
    private var hasRequestCallback = false
    @Volatile
    private var hasLoadSuccessCallback = false
    @Volatile
    private var hasAdImpressionCallback = false

    fun onAdRequest(ad: IAd) {
        if (!hasRequestCallback) {
            hasRequestCallback = true
            mRequestTime = System.currentTimeMillis()
        }
    }

    fun onAdLoadSuccess(ad: IAd) {
        if (!hasLoadSuccessCallback) {
            hasLoadSuccessCallback = true
            mLoadedTime = System.currentTimeMillis()
        }
    }

    fun onAdImpression(ad: IAd) {
        if (!hasAdImpressionCallback) {
            hasAdImpressionCallback = true
            mImpressionTime = System.currentTimeMillis()
            mEventBundle.putString("net", NetUtil.getNetTypeName(context))
            mEventBundle.putLong("life_count", TrackPreference.updateAdImpressionCount4InLife(context))
            mEventBundle.putLong("day_count", TrackPreference.updateAdImpressionCount4CurrentDay(context))
            // Example: a request at 1000, a load at 1800 and an impression at 3000 give
            // req_fill_time 800 and fill_imp_time 1200.
            mEventBundle.putLong("req_fill_time", mLoadedTime - mRequestTime)
            mEventBundle.putLong("fill_imp_time", mImpressionTime - mLoadedTime)
            sendEvent("bi_ad_impression")
        }
    }

    /**
     * There is no once-only flag here, so each click bumps both counters and sends another event.
     */
    fun onAdClick(ad: IAd) {
        mEventBundle.putString("net", NetUtil.getNetTypeName(context))
        mEventBundle.putLong("life_count", TrackPreference.updateAdClickCount4InLife(context))
        mEventBundle.putLong("day_count", TrackPreference.updateAdClickCount4CurrentDay(context))
        sendEvent("bi_ad_click")
    }

    private fun sendEvent(eventName: String) {
        TiChiAnalyticsEvent.onAc25Event(eventName, mEventBundle)
        // Logs the event name and the bundle contents at error level.
        Log.e("AdTrackListenerImpl", "$eventName==>$mEventBundle")
    }

    private fun transform(txt: String?): String {
        if (txt != null) {
            return txt.replace("[^\\d^a-z^A-Z^_]", "_")
        }
        return ""
    }

    init {
        uniqueId = MD5Util.MD5(System.currentTimeMillis().toString() + "_" + UUID.randomUUID().toString() + "_" + IdUtil.getDeviceId(context))
        mEventBundle = Bundle()
        mEventBundle.putString("unique_id", uniqueId)
        mEventBundle.putString("app_id", ad.amberAppId)
        mEventBundle.putString("placement_id", ad.amberPlacementId)
        mEventBundle.putString("unit_id", ad.sdkPlacementId)
        mEventBundle.putString("ad_type", ad.adTypeId.toString())
        mEventBundle.putString("platform_id", ad.adPlatformId.toString())
        mEventBundle.putString("load_method", ad.adLoadMethod.toString())
        mEventBundle.putInt("step", ad.adStep)
        mEventBundle.putString("sdk_version_code", ModuleConfig.getInstance().maxVersionCodeStr)
    }
}

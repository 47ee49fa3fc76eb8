/*
 * Times one ad config load from construction onward and reports the result as analytics events.
 * onLoadFailed records the time and reports at once. onLoadSucceeded only records the time, and
 * reportSuccess or reportFailure then sends the report with the parse outcome. firstSend is read
 * once and the stored flag is then turned off, so later instances report false.
 */
package com.lanbelor.ads.utils

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import ads.adapter.AdPreferences
import ads.tracking.AdParams
import ad.event.EventReporter
import com.renrafen.lib.statistical.Utils
import com.lanbelor.ads.data.AdRequestData

internal class AdConfigLoadTimer(private val context: Context) {

    private var loadTimeMillis = 0L
    private val startTime = SystemClock.elapsedRealtime()
    private var success = false
    private val firstSend = AdPreferences.isStatisticalNeedSend(context)
    private val networkType = NetworkUtils.getNetworkTypeName(context)

    init {
        if (firstSend) {
            AdPreferences.disableStatisticalNeedSend(context)
        }
    }

    fun onLoadFailed(reason: String?) {
        success = false
        loadTimeMillis = SystemClock.elapsedRealtime() - startTime
        report(false, null, reason)
    }

    fun onLoadSucceeded() {
        success = true
        loadTimeMillis = SystemClock.elapsedRealtime() - startTime
    }

    fun reportSuccess(data: AdRequestData) {
        report(true, data, "")
    }

    fun reportFailure(reason: String?) {
        report(false, null, reason)
    }

    private fun report(parseSuccess: Boolean, adRequestData: AdRequestData?, reason: String?) {
        // Common params must be non-null here, or the !! throws.
        val params = AdParams.getCommonParams(context)!!
        params["isSuccess"] = success.toString()
        params["firstSend"] = firstSend.toString()
        // isSuccess reflects the load, not the parse, so reportFailure after onLoadSucceeded sends
        // isSuccess true without a reason.
        if (success) {
            params["load_time"] = loadTimeMillis.toString()
            // Measured at report time: with the clock started at 1000, success at 1300 and the
            // report at 1450, load_time is 300 and totalTime is 450.
            params["totalTime"] = (SystemClock.elapsedRealtime() - startTime).toString()
        } else {
            params["load_time"] = loadTimeMillis.toString()
            params["reason"] = reason ?: ""
        }
        EventLogger.sendEventInternal("ad_config_load_time", Utils.map2Bundle(params as Map<String, *>), onlyAdSdk = false)
        EventReporter.getInstance().logEvent(context, 32, "ad_config_load_time", params)

        // -1 is sent when there is no request data, as on every failure path.
        val doNotSellRegion = if (adRequestData == null) -1 else adRequestData.configure.doNotSellRegion
        val bundle = Bundle()
        bundle.putString("isSuccess", success.toString())
        bundle.putString("parseSuccess", parseSuccess.toString())
        bundle.putString("firstSend", firstSend.toString())
        bundle.putLong("load_time", loadTimeMillis)
        bundle.putInt("do_not_sell_region", doNotSellRegion)
        adRequestData?.configure?.ipCountry?.let {
            if (it.isNotEmpty()) {
                bundle.putString("cc", it)
            }
        }
        if (networkType != null) {
            bundle.putString("net", networkType)
        }
        EventLogger.sendEventInternal("lib_ad_config_result", bundle, 4, false)
    }
}

/*
 * Captures one ad impression's identifiers and duration and turns them into a flat string map, or
 * into JSON of that map, for reporting now or storing for later. createFrom reads the values from
 * an ad, and toMap stamps the current time on each call.
 */
package com.lanbelor.ads.analytics

import androidx.annotation.Keep
import ads.reuse.Ad2
import ads.info.AdEventCallback
import com.google.gson.Gson

@Keep
class ImpressionEventInfo private constructor(
    val id: String?,
    private val adStep: String,
    private val adLoadMethod: String?,
    private val adTypeId: String,
    private val adPlatformId: String?,
    private val appId: String?,
    private val placementId: String?,
    private val sdkAppId: String?,
    private val sdkPlacementId: String?,
    private val impressionDuration: Long
) {

    fun toJson() = try {
        Gson().toJson(toMap())
    } catch (e: Exception) {
        null
    }

    fun toMap(): MutableMap<String, String?> {
        return mutableMapOf<String, String?>().also {
            it["ad_unique_id"] = id
            it["ad_step"] = adStep
            it["ad_load_method"] = adLoadMethod
            it["ad_type"] = adTypeId
            it["ad_platform"] = adPlatformId
            it["ad_amber_app_id"] = appId
            it["ad_unit_id"] = placementId
            it["ad_sdk_app_id"] = sdkAppId
            it["ad_placement_id"] = sdkPlacementId
            // Taken when toMap runs, not when the info was created, so JSON saved for later keeps
            // the time it was stored.
            it["ad_event_time"] = System.currentTimeMillis().toString()
            it["duration"] = impressionDuration.toString()
        }
    }

    companion object {

        fun createFrom(ad: Ad2, impressionDuration: Long): ImpressionEventInfo {
            // Only ads that implement AdEventCallback supply an id; all others give a null id.
            val listener = if (ad is AdEventCallback) ad.adInfo else null
            return ImpressionEventInfo(
                id = listener?.uniqueId,
                adStep = "${ad.adStep}",
                adLoadMethod = "${ad.adConfig.originLoadMethod}",
                adTypeId = "${ad.adTypeId}",
                adPlatformId = "${ad.adPlatformId}",
                appId = ad.amberAppId,
                placementId = ad.amberPlacementId,
                sdkAppId = ad.sdkAppId,
                sdkPlacementId = ad.sdkPlacementId,
                impressionDuration = impressionDuration
            )
        }
    }
}

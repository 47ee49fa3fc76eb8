package app.bid

import ad.config.RemoteConfigHelper
import com.google.gson.Gson
import com.lanbelor.ads.utils.LogUtils

object DynamicBidManager {

    // Lưu giá trị cấu hình
    private var bidFactors: Map<String, Double> = emptyMap()
    private var lastConfigJson: String? = null

    init {
        // Lấy giá trị lần đầu
        refreshConfig()
    }

    // Hệ số mặc định theo loại quảng cáo
    fun getDefaultFactor(adType: Int): Double {
        // Types 1 to 3 fall back to 0.9 when their key is absent, and any other type gets 1.0.
        return when (adType) {
            1 -> bidFactors["default_native"]
            2 -> bidFactors["default_banner"]
            3 -> bidFactors["default_inter"]
            else -> 1.0
        } ?: 0.9 // fallback nếu JSON không có
    }

    // Hệ số cho từng placement
    fun getBidFactor(adType: Int, placementId: String): Double {
        // Runs on every lookup and is cheap when the JSON is unchanged.
        refreshConfig()
        // A placement-specific factor overrides the type default.
        val value = bidFactors[placementId] ?: getDefaultFactor(adType)
        LogUtils.logInfo("DynamicBidFactor ==> get factor $value for placement \"$placementId\"")
        return value
    }

    fun refreshConfig() {
        // Lấy json từ remote config
        val json = RemoteConfigHelper.getString("lib_ad_dynamic_bid_factor")
        // An unchanged string is not parsed again, so a bad format is logged only once.
        if (lastConfigJson == json) return // không thay đổi → không parse lại
        lastConfigJson = json

        LogUtils.logInfo("DynamicBidFactor ==> json config: $lastConfigJson")

        // Empty or unparsable JSON keeps the previous factors.
        if (lastConfigJson?.isEmpty() == true) {
            LogUtils.logSevere("DynamicBidFactor ==> config json is empty")
            return
        }

        try {
            bidFactors = Gson().fromJson(
                lastConfigJson,
                DynamicBidMapType().type
            )
        } catch (e: Exception) {
            LogUtils.logSevere("DynamicBidFactor ==> ERROR json format: ${e.message}")
        }
    }
}

/*
 * Keeps a short eCPM history per ad type in a private SharedPreferences file, stored as a JSON
 * array string of {ecpm, timestamp} objects with the newest first. saveEcpm prepends to that
 * array, getEcpmHistory parses it back to plain numbers, and getAverageEcpm averages the newest
 * entries. A single first-request flag, shared by all ad types, makes the very first save on an
 * empty history a no-op.
 */
package ads.pricehike

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.renrafen.lib.config.GlobalConfig
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.utils.LogUtils
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

/**
 * 广告ECPM历史记录工具类
 * 用于存储、获取和计算广告ECPM历史数据
 */
object EcpmHistory {

    /**
     * 保存广告的ECPM历史记录
     */
    fun saveEcpm(adType: Int, ecpm: Double) {
        val key: String = getHistoryKey(adType)
        val historyStr: String? = preferences.getString(key, "[]")

        // 检查首次请求
        if (TextUtils.equals(historyStr, "[]") && !isFirstRequestDone) {
            setFirstRequestDone(true)
            return
        }

        try {
            // 解析现有历史数据
            val historyArray: JSONArray = JSONArray(historyStr)

            // 创建新的历史记录
            val newRecord: JSONObject = JSONObject()
            newRecord.put("ecpm", ecpm)
            newRecord.put("timestamp", System.currentTimeMillis())

            // 创建新数组并添加新记录到开头
            val newArray: JSONArray = JSONArray()
            newArray.put(newRecord)

            // 添加历史记录（最多复制3条旧记录）
            val copyCount: Int = min(historyArray.length(), HISTORY_SIZE)
            for (i in 0..<copyCount) {
                newArray.put(historyArray.get(i))
            }

            // 保存更新后的历史记录
            preferences.edit().putString(key, newArray.toString()).apply()
        } catch (e: Exception) {
            // 解析错误时创建新的历史记录
            val newArray: JSONArray = JSONArray()
            val newRecord: JSONObject = JSONObject()
            newRecord.put("ecpm", ecpm)
            newRecord.put("timestamp", System.currentTimeMillis())
            newArray.put(newRecord)

            preferences.edit().putString(key, newArray.toString()).apply()
        }
    }

    /**
     * 获取广告的平均ECPM
     * @return 平均ECPM值，如果没有历史记录则返回null
     */
    fun getAverageEcpm(adType: Int): Double? {
        val historyList: MutableList<Double> = getEcpmHistory(adType)

        if (historyList.isEmpty()) {
            return null
        } else if (historyList.size == 1) {
            return historyList.get(0)
        } else {
            // 取最近的3条记录计算平均值
            val recentHistory: MutableList<Double> =
                historyList.subList(0, min(3, historyList.size))
            // Only the newest three count even though four may be stored; for [2.0, 4.0, 6.0, 8.0]
            // this returns (2.0+4.0+6.0)/3 = 4.0, and a lone entry is returned as is.
            return recentHistory.sum() / recentHistory.size
        }
    }

    /**
     * 获取广告的ECPM历史记录列表
     */
    fun getEcpmHistory(adType: Int): MutableList<Double> {
        val key: String = getHistoryKey(adType)
        val historyStr: String? = preferences.getString(key, "[]")

        if (AmberAdSdk.getInstance().isTestAd) {
            LogUtils.logFine("PriceHike - getECPMHistory $historyStr")
        }

        val historyList: MutableList<Double> = ArrayList<Double>()

        // A malformed record stops the loop, so values read before it are still returned; an
        // unparseable string yields an empty list, which getAverageEcpm turns into null.
        try {
            val historyArray: JSONArray = JSONArray(historyStr)
            val length: Int = historyArray.length()

            for (i in 0..<length) {
                val record: JSONObject = historyArray.getJSONObject(i)
                val ecpm: Double = record.getDouble("ecpm")
                historyList.add(ecpm)
            }
        } catch (e: Exception) {
            // 解析错误，返回已解析的部分
        }

        return historyList
    }

    /**
     * 检查是否已完成首次请求
     */
    val isFirstRequestDone: Boolean
        get() = preferences.getBoolean(PREF_FIRST_REQUEST_DONE, false)


    /**
     * 获取shared preferences
     */
    val preferences: SharedPreferences
        get() = GlobalConfig.getInstance().globalContext.getSharedPreferences(
            HISTORY_PREFERENCES_NAME,
            Context.MODE_PRIVATE
        )

    /**
     * 根据广告类型获取历史记录的key
     */
    fun getHistoryKey(adType: Int): String {
        // Ad types other than the six listed, such as 7, all share the generic ecpm_history key,
        // so their histories mix.
        when (adType) {
            3 -> return KEY_INTERSTITIAL_HISTORY
            4 -> return KEY_REWARD_HISTORY
            8 -> return KEY_FLOAT_HISTORY
            1 -> return KEY_NATIVE_HISTORY
            5 -> return KEY_MULTI_HISTORY
            2 -> return KEY_BANNER_HISTORY
            else -> return KEY_HISTORY
        }
    }

    /**
     * 设置首次请求完成标志
     */
    fun setFirstRequestDone(done: Boolean) {
        preferences.edit().putBoolean(PREF_FIRST_REQUEST_DONE, done).apply()
    }

    private const val KEY_HISTORY: String = "ecpm_history"
    private const val KEY_INTERSTITIAL_HISTORY: String = "ecpm_history_interstitial"
    private const val KEY_REWARD_HISTORY: String = "ecpm_history_reward"
    private const val KEY_FLOAT_HISTORY: String = "ecpm_history_float"
    private const val KEY_NATIVE_HISTORY: String = "ecpm_history_native"
    private const val KEY_MULTI_HISTORY: String = "ecpm_history_multi"
    private const val KEY_BANNER_HISTORY: String = "ecpm_history_banner"

    private const val HISTORY_PREFERENCES_NAME: String = "preference_lib_ad_ecpm"
    private const val PREF_FIRST_REQUEST_DONE: String = "fr_ft_d"
    /**
     * Number of older records copied forward on each save, not the total kept; the total is one
     * more.
     */
    private const val HISTORY_SIZE: Int = 3
}

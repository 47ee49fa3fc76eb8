/*
 * Sends ad-value and other analytics events to numbered channels of the statistical manager, to
 * Facebook purchase logging and, on request, to the ads statistical manager, then logs each one.
 * The companion init runs once before the first call and registers a controller for a fixed list
 * of ecpm event names. If that registration throws, every later onValueEvent returns without
 * sending anything. onAc25Event does not check that flag.
 */
package com.dorroto.sdk.amberadsdk.utils

import android.os.Bundle
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.facebook.FacebookEvent
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.event.control.extra.EventControllerAlways
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager
import java.math.BigDecimal
import java.util.Currency

class TiChiAnalyticsEvent {
    companion object {

        /**
         * firebase 事件上报异常标识
         */
        private var isFirebaseOk = true

        init {
            try {
                FirebaseEvent.getInstance().addEventController(
                    EventControllerAlways(
                        listOf(
                            "ecpm_user_ad_value_ac25_02",
                            "ecpm_user_ad_value_ac25_03",
                            "ecpm_user_ad_value_ac25_05",
                            "ecpm_user_ad_value_ac25_08",
                            "ecpm_user_ad_value_ac25_1",
                            "ecpm_user_ad_value_ac25_15",
                            "ecpm_user_ad_value_ac25_2",
                            "ecpm_user_ad_value_ac25_25",
                            "ecpm_user_ad_value_ac25_3",
                            "ecpm_user_ad_value_ac25_35",
                            "ecpm_user_ad_value_ac25_4",
                            "ecpm_user_ad_value_ac25_45",
                            "ecpm_user_ad_value_new",
                            "ecpm_user_ad_value_ac30_05_new"
                        )
                    )
                )
            } catch (e: Exception) {
                // Nothing sets the flag back to true, so the failure lasts for the life of the
                // process.
                isFirebaseOk = false
            }
        }

        const val CURRENCY_USD = "USD"

        @JvmStatic
        fun onAc25Event(eventName: String){
            // Passes null. The overload below swaps it for a new empty Bundle on each channel but
            // logs it as null.
            onAc25Event(eventName, null)
        }
        /**
         * 分别上报到统计渠道 4 和 16
         */
        @JvmStatic
        fun onAc25Event(eventName: String, bundle: Bundle?){
            val context = GlobalConfig.getInstance().globalContext
            // Catching Throwable means a failure on the first channel skips the second channel and
            // the log line, and the caller is never told.
            try {
                StatisticalManager.getInstance().sendEvent(context,
                    4, eventName, bundle ?: Bundle())
                StatisticalManager.getInstance().sendEvent(context,
                    16, eventName, bundle ?: Bundle())
                logEvent(eventName, bundle)
            } catch (throwable: Throwable) {
            }
        }

        /**
         * 带金额/货币/额外参数的事件
         */
        @JvmStatic
        @JvmOverloads
        fun onValueEvent(
            eventName: String,
            value: Double,
            currency: String?,
            eventMap: HashMap<String, String>? = null,
            precisionType: Int = 0,
            withAmberEvent: Boolean = false
        ){
            if (!isFirebaseOk) {
                return
            }
            val context = GlobalConfig.getInstance().globalContext
            val bundle = Bundle()
            bundle.putDouble("value", value)
            bundle.putString("currency", currency)
            // When eventMap is given, the caller's own map is used. The withAmberEvent step below
            // therefore writes value, currency and precision_type into the caller's HashMap.
            val map: MutableMap<String, String> = eventMap ?: LinkedHashMap()
            for((k, v) in map) {
                // Values longer than 99 characters keep only their first 98. For example, a
                // 120-character value becomes 98 characters, while a 99-character value stays
                // whole.
                bundle.putString(k, if (v != null && v.length > 99) v.substring(0, 98) else v)
            }
            try {
                StatisticalManager.getInstance().sendEvent(context,
                    4, eventName, bundle)
                // Logs the raw value as a USD purchase whatever the currency argument is. That
                // argument reaches only the bundle and the map.
                FacebookEvent.getInstance().logPurchase(context,
                    BigDecimal.valueOf(value), Currency.getInstance(CURRENCY_USD));
                logEvent(eventName, bundle)
            }catch (ex: Exception){

            }

            // This runs even if the sends above failed. Here currency.toString() turns a null
            // currency into the text "null", and a value of 0.25 is sent as "0.25".
            if (withAmberEvent) {
                map["value"] = value.toString()
                map["currency"] = currency.toString()
                map["precision_type"] = precisionType.toString()
                try {
                    AdsStatisticalManager.getInstance().sendEvent(context,
                        32, eventName, map)
                }catch (ex: Exception){}
            }

        }

        @JvmStatic
        private fun logEvent(eventName: String, bundle: Bundle?) {
            AmberAdLog.i("FAE_ECPM==>eventName:$eventName,bundle:$bundle")
        }
    }
}

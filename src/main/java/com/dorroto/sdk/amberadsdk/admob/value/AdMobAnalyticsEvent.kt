/*
 * Sends ad analytics events and ad-value events. When the companion object is first used, its init
 * block registers a fixed list of event names with FirebaseEvent through an EventControllerAlways.
 * If that registration throws, isFirebaseOk becomes false and onValueEvent drops every later call,
 * while onEvent still sends. onValueEvent packs the value, currency and extra map into a Bundle
 * and passes it through onEvent to StatisticalManager. It can also send the same data as a string
 * map through AdsStatisticalManager.
 */
package com.dorroto.sdk.amberadsdk.admob.value

import android.os.Bundle
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.event.control.extra.EventControllerAlways
import com.dorroto.sdk.amberadsdk.statistical.AdsStatisticalManager
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import kotlin.jvm.JvmStatic

class AdMobAnalyticsEvent {
    companion object {
        private var isFirebaseOk = true

        init {
            try {
                val filterEvents: MutableList<String> = ArrayList()
                filterEvents.add("user_ad_value_ac25_01")
                filterEvents.add("user_ad_value_ac25_02")
                filterEvents.add("user_ad_value_ac25_05")
                filterEvents.add("user_ad_value_ac25_1")
                filterEvents.add("user_ad_value_ac25_15")
                filterEvents.add("user_ad_value_ac25_2")
                filterEvents.add("lib_ad_paid")
                filterEvents.add("user_ad_value_new")
                filterEvents.add("user_ad_value_ac30_05_new")
                // The catch keeps a registration failure from escaping the companion init, which
                // would otherwise break class initialization and every call on this class.
                FirebaseEvent.getInstance().addEventController(EventControllerAlways(filterEvents))
            } catch (e: Exception) {
                isFirebaseOk = false
            }
        }

        @JvmStatic
        fun onEvent(eventName: String) {
            onEvent(eventName, null)
        }

        @JvmStatic
        fun onEvent(eventName: String, bundle: Bundle?) {
            val context = GlobalConfig.getInstance().globalContext
            try {
                // Any Throwable from sending or logging is swallowed, so callers never see a
                // failure; logEvent runs only if sendEvent returned normally.
                StatisticalManager.getInstance().sendEvent(context, 4, eventName, bundle)
                logEvent(eventName, bundle)
            } catch (ignore: Throwable) {
            }
        }

        /**
         * 发送AdMob广告价值事件
         *
         * @param eventName     事件名称
         * @param value         事件值
         * @param currency      货币
         * @param eventMap      参数
         * @param precisionType 精度
         * @param withAmberEvent 是否需要额外打点
         */
        @JvmStatic
        @JvmOverloads
        fun onValueEvent(eventName: String, value: Double, currency: String?, eventMap: HashMap<String, String>? = null, precisionType: Int = 0, withAmberEvent: Boolean = false) {
            if (!isFirebaseOk) { // 不支持firebase
                return
            }
            val context = GlobalConfig.getInstance().globalContext

            val bundle = Bundle()
            bundle.putDouble("value", value)
            bundle.putString("currency", currency)
            // With no caller map, an empty LinkedHashMap is used, so the loop adds nothing and the
            // withAmberEvent branch still has a map to write into.
            val map = eventMap ?: LinkedHashMap()
            for (key in map.keys) {
                var s = map[key]
                // A value longer than 99 characters keeps only its first 98: a 120-character value
                // becomes 98 characters, while a 99-character value stays whole.
                if (s != null && s.length > 99) {
                    s = s.substring(0, 98)
                }
                bundle.putString(key, s)
            }
            onEvent(eventName, bundle)

            if (withAmberEvent) {
                // When the caller passed eventMap, these puts change that same map; a null
                // currency is written as the string "null".
                map["value"] = value.toString()
                map["currency"] = currency.toString()
                map["precision_type"] = precisionType.toString()
                try {
                    AdsStatisticalManager.getInstance()
                            .sendEvent(context, 32, eventName, map)
                } catch (ignore: Exception) {
                }
            }
        }

        /**
         * 打印事件
         */
        @JvmStatic
        private fun logEvent(eventName: String, bundle: Bundle?) {
            AmberAdLog.i("FAE==>eventName:$eventName,bundle:$bundle")
        }
    }
}

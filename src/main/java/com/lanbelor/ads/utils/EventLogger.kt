/*
 * Forwards named analytics events to the shared StatisticalManager, along with revenue tracking
 * and Adjust and AppsFlyer event calls, and logs each one. The companion's setup registers an
 * always-allowed controller for one click event and an AllowedEventController on both the Firebase
 * and ThinkingData senders. Every named-event path ends in sendEventInternal, which passes the
 * name to that controller and then sends with an extra flag bit on the level.
 */
package com.lanbelor.ads.utils

import android.os.Bundle
import android.text.TextUtils
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.bean.AdRevenueBean
import com.renrafen.lib.statistical.event.control.extra.EventControllerAlways
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.thinkingdata.ThinkDataEvent
import com.lanbelor.ads.AmberAdSdk
import eventcontrol.AllowedEventController

internal abstract class EventLogger {

    companion object {

        private val eventController = AllowedEventController()

        /**
         * Runs once, before the first call into this companion, so both controllers are in place
         * before any event is sent.
         */
        init {
            val alwaysEventController = EventControllerAlways(mutableListOf("landavik_api_ad_click"))
            FirebaseEvent.getInstance().addEventController(alwaysEventController)
            FirebaseEvent.getInstance().addEventController(eventController)
            ThinkDataEvent.getInstance().addEventController(alwaysEventController)
            ThinkDataEvent.getInstance().addEventController(eventController)
        }

        @JvmStatic
        fun flush() {
        }

        fun logDebug(eventName: String?, bundle: Bundle?) {
            LogUtils.logInfo("AdEventTools==>eventName:$eventName,bundle:$bundle")
        }

        @JvmStatic
        fun logEvent(eventName: String, bundle: Bundle?) {
            logEventWithPriority(eventName, bundle)
        }

        /**
         * logEventName and logEventWithParams keep the default onlyAdSdk of true, but this path
         * sends with onlyAdSdk false.
         */
        fun logEventWithPriority(eventName: String, bundle: Bundle? = null, logLevel: Int = 4) {
            sendEventInternal(eventName, bundle, logLevel, false)
        }

        @JvmStatic
        fun logEventName(eventName: String) {
            sendEventInternal(eventName)
        }

        @JvmStatic
        fun logEventWithParams(eventName: String, bundle: Bundle?) {
            sendEventInternal(eventName, bundle)
        }

        @JvmStatic
        fun sendEventInternal(eventName: String, bundle: Bundle? = null, logLevel: Int = 4, onlyAdSdk: Boolean = true) {
            val initialConfig = AmberAdSdk.getInstance().initialConfig
            initialConfig?.adBlockPlugin

            eventController.allow(eventName)

            val globalContext = GlobalConfig.getInstance().globalContext
            // 在传入的级别上固定附加 0x80 标记位
            StatisticalManager.getInstance().sendEvent(globalContext, logLevel or 0x80, onlyAdSdk, eventName, bundle)
            logDebug(eventName, bundle)
        }

        @JvmStatic
        fun putBundleString(bundle: Bundle?, key: String?, value: String?) {
            // Nothing is put when the key or value is null or empty, or when the bundle is null.
            if (!TextUtils.isEmpty(key)) {
                if (!TextUtils.isEmpty(value)) {
                    bundle?.putString(key, value)
                }
            }
        }

        /**
         * Logs the unit and revenue, then hands the bean on unchanged.
         */
        fun trackAdRevenue2(adRevenueBean: AdRevenueBean) {
            LogUtils.logInfo("track ad revenue " + adRevenueBean.adRevenueUnit + " , price is " + adRevenueBean.revenue)
            StatisticalManager.getInstance().trackAdRevenue(adRevenueBean)
        }

        @JvmStatic
        fun sendAdjustEvent(eventName: String) {
            LogUtils.logInfo("send Adjust event $eventName")
            StatisticalManager.getInstance().sendAdJustEvent(eventName)
        }

        @JvmStatic
        fun sendAppsFlyerEvent2(eventName: String) {
            LogUtils.logInfo("send appsFlyer event $eventName")
            StatisticalManager.getInstance().sendAppsFlyerEvent(eventName)
        }
    }
}

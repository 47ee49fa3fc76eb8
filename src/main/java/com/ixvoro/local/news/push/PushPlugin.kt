/*
 * Bridges Flutter and native push over a single method channel. Attaching to the engine creates
 * the notification channel, opens the method channel and registers a ScreenMonitor, and detaching
 * undoes the monitor and the handler. Attaching to an activity stores it and subscribes to new
 * intents. Each intent is mapped by its referrer extra to a PushMessage, and each recognized
 * referrer also logs a click event. Flutter calls in to send notifications or read ids, and native
 * code calls back with "message" and "screenOn".
 */
package com.ixvoro.local.news.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixvoro.local.news.push.weather.WeatherBriefActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import notification.PushNotifier
import screen.ScreenMonitor
import app.log2.AnalyticsParams2
import app.log2.AppLogger
import app.log2.LifecycleUtil
import app.log2.UserAgentProvider

/**
 * PushPlugin - Flutter 推送插件
 *
 * 数据传递链路：
 * 1. 发送端（Flutter -> Native）：
 *    - Flutter 调用 sendMessage -> 创建 PushMessage -> PushNotifier.handleMessage()
 *
 * 2. 接收端（Native -> Flutter）：
 *    - onNewIntent / getInitMessage -> PushPlugin.parseIntentMessage()
 *    - 解析 Intent 中的 referrer -> 创建 PushMessage -> 转换为 Map
 *    - onNewIntent 通过 MethodChannel invokeMethod("message") 发送给 Flutter
 *
 * 3. 数据流转：
 *    PushMessage -> toMap() -> Map<String, Any?> -> MethodChannel
 *    {
 *      type: String,
 *      data: Map<String, Any?>?,
 *      pushConfigId: String,
 *      pushFrom: String,
 *      uid: String,
 *      deviceId: String,
 *      isFromAppBackground: Boolean（仅 onNewIntent）
 *    }
 */
class PushPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.NewIntentListener {

    /**
     * Created on engine attach with this plugin so it can call notifyScreenOn, and unregistered on
     * engine detach.
     */
    private lateinit var screenMonitor: ScreenMonitor

    companion object {
        /**
         * The Dart side must open a MethodChannel with this exact name for calls to reach
         * onMethodCall.
         */
        private const val CHANNEL = "com.local.news.plus/app_push"
    }

    private lateinit var channel : MethodChannel
    /**
     * Application context. It is null before engine attach and after detach, which is why the
     * handlers check it.
     */
    private var context: Context? = null
    private val pushSender = PushNotifier()
    /**
     * Current Activity, cleared on detach; getInitMessage reads its launch intent and gets null
     * when there is none.
     */
    private var activity: Activity? = null

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Subscribes so that notification taps while the activity is alive arrive in onNewIntent.
        binding.addOnNewIntentListener(this)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        AppLogger.withTag("PushPlugin").log("onAttachedToEngine called, engine: ${flutterPluginBinding.flutterEngine}")
        context = flutterPluginBinding.applicationContext

        // 创建通知渠道
        pushSender.createChannel(flutterPluginBinding.applicationContext)

        channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler(this)

        // 注册屏幕监听器
        screenMonitor =  ScreenMonitor(this)
        screenMonitor.register(flutterPluginBinding.applicationContext)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Must run before context is cleared on the next line, because the !! would then throw.
        screenMonitor.unregister(context!!)
        context = null
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Dispatches on the method name. Unknown names get notImplemented.
        when (call.method) {
            "sendMessage" -> {
                val context = this.context  // 直接使用成员变量
                if (context == null) {
                    result.error("sendMessageError", "context is null", null)
                    return
                }

                val arguments = call.arguments ?: run {
                    result.error("sendMessageError", "context is null", null)
                    return
                }
                // 现在可以安全地转换为 Map
                val map = arguments as Map<String, Any?>

                pushSender.handleMessage(
                    context,  // 使用 this.context（类型为 Context）
                    PushMessage(
                        type = map["type"] as String,
                        data = map["data"]?.let { it as Map<String, Any?> },
                        pushConfigId = map["pushConfigId"] as String,
                        pushFrom = map["pushFrom"] as String,
                        uid = map["uid"] as String,
                        deviceId = map["deviceId"] as String,
                    )
                )
                result.success(true)
                return  // 提前返回
            }
            "getInitMessage" -> {
                // Cold-start path. It parses the intent that launched the activity with the same
                // logic and click logging as onNewIntent.
                val message = parseIntentMessage(
                    activity?.intent
                )

                // Sends null when the referrer is missing or not recognized.
                result.success(message?.toMap())
            }
            "getDeviceId" -> {
                val context = this.context
                if (context != null) {
                    result.success(AnalyticsParams2.getClientId(context))
                }
            }
            "getUid" -> {
                val context = this.context
                if (context != null) {
                    result.success(AnalyticsParams2.getUid(context))
                }
            }
            "getUA" -> {
                val context = this.context
                if(context!= null){
                    result.success(UserAgentProvider.getUserAgent(context))
                }
            }
            else -> result.notImplemented()

        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
        // A reattach gives a new binding, so the listener must be added to it again.
        binding.addOnNewIntentListener(this)
    }

    /**
     * 处理来自新 Intent 的消息
     */
    override fun onNewIntent(intent: Intent): Boolean {
        // Returning true marks the intent as handled; unrecognized intents return false and are
        // not forwarded.
        val message = parseIntentMessage(intent)
        if (message != null) {
            // Reads isFromAppBackground from LifecycleUtil at delivery time and adds it to the
            // toMap fields.
            channel.invokeMethod("message", message.toMap() + mapOf("isFromAppBackground" to LifecycleUtil.isBackground))
            return true
        }
        return false
    }

    private fun parseIntentMessage(intent: Intent?): PushMessage? {
        // A null intent, missing extras or a missing referrer all fall to the else branch and
        // return null.
        return when (intent?.extras?.getString("referrer")) {
            "warning_push" ->{
                PushManager.logEvent("noti_bw_click")
                // A missing warning_data becomes an empty string.
                val warning = intent.extras?.getString("warning_data") ?: ""
                PushMessage("weatherWarning", mapOf("warning" to warning))
            }
            "brief_push_weather_activity" ->{
                // The three weatherBrief referrers differ only in the "from" value they log, and
                // only the notify one also opens WeatherBriefActivity.
                PushManager.logEvent("noti_ww_click", mapOf("from" to "activity"))
                PushMessage("weatherBrief", null)
            }
            "brief_push_weather_notify" ->{
                PushManager.logEvent("noti_ww_click", mapOf("from" to "noti"))
                // Starts the activity from the application context before the message is returned
                // to Flutter.
                WeatherBriefActivity.launch(context!!)
                PushMessage("weatherBrief", null)
            }
            "forecast_push" ->{
                PushManager.logEvent("noti_change_click")
                PushMessage("weatherForecast", null)
            }
            "brief_push_weather_activity_fullscreen" ->{
                PushManager.logEvent("noti_ww_click", mapOf("from" to "activity_fullscreen"))
                PushMessage("weatherBrief", null)
            }
            else -> null
        }
    }

    /**
     * 通知 Flutter 层屏幕已打开
     */
    fun notifyScreenOn() {
        AppLogger.withTag("PushPlugin").log("invokeScreenOnCallback")
        // Called by ScreenMonitor and uses the channel created in onAttachedToEngine.
        channel.invokeMethod("screenOn", null)
    }

    /**
     * Messages built from intents set only type and data, so pushConfigId falls back to "0" and
     * the id fields fall back to empty strings.
     */
    data class PushMessage(
        val type: String,
        val data: Map<String, Any?>?,
        val pushConfigId: String = "0",
        val pushFrom: String = "",
        val uid: String = "",
        val deviceId: String = "",
    ) {
        companion object {}
        /**
         * 转换为 Map 格式，便于传递给 Flutter
         */
        fun toMap(): Map<String, Any?> {
            // Keys match the property names, and data is passed through unchanged, including null.
            return mapOf(
                "type" to type,
                "data" to data,
                "pushConfigId" to pushConfigId,
                "pushFrom" to  pushFrom,
                "uid" to uid,
                "deviceId" to deviceId,
            )
        }

    }
}

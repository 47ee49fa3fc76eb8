/*
 * Exposes analytics to Flutter over a method channel: Dart calls are matched by method name and
 * passed to an AnalyticsController that the host app installs through the companion's
 * setController. The controller is static, so every plugin instance uses the same one, and it must
 * be set before the first call reaches onMethodCall.
 */
package app.analytics

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class AnalyticsPlugin: FlutterPlugin, MethodCallHandler {
  companion object {
    private var controller: AnalyticsController? = null

    fun setController(controller: AnalyticsController) {
      this.controller = controller
    }
  }

  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.ixvoro.local.news/analytics")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // With no controller installed the call throws instead of answering through result.
    if (controller == null) {
      throw (Exception("AnalyticsController is unavailable"))
    }

    when (call.method) {
      "Analytics#sendEvent" -> {
        val name = call.argument<String?>("name")
        val values = call
          .argument<Map<String, Any>?>("values")
        if (name == null) {
          result.error("send failed", "argument error(name is null)", null)
          return
        }

        // Every value is turned into its string form, so a number 3 arrives as "3"; a missing
        // values map is passed as null.
        controller!!.sendEvent(name, values?.mapValues { it.value.toString() })
        result.success(null)
      }
      "Analytics#setUserProperty" -> {
        val name = call.argument<String?>("name")
        val propertyValue = call.argument<String?>("propertyValue")
        if (name != null && propertyValue != null) {
          controller!!.setUserProperty(name, propertyValue)
          result.success(null)
          return
        }
        result.error("set failed", "argument error(name or propertyValue is null)", null)
      }
      "Analytics#getDeeplink" -> {
        result.success(controller?.getDeeplink())
      }
      else -> {
        // Method names not listed above get notImplemented, which Flutter surfaces on the Dart
        // side as a MissingPluginException.
        result.notImplemented()
      }
    }
  }

  interface AnalyticsController {
    fun sendEvent(name: String, values: Map<String, String>? = null)
    fun setUserProperty(name: String, value: String)
    fun getDeeplink(): String?
  }
}

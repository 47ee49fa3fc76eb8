/*
 * Wraps the type, data and front-end flag in a ReceiveBridgeModel, serializes it to JSON and sends
 * it through the sink's success.
 */
package util.bridge

import app.log2.JsonUtil
import com.ixvoro.local.news.extend.ReceiveBridgeModel
import io.flutter.plugin.common.EventChannel

fun EventChannel.EventSink.sendEvent(type: String, data: String, isFrontendReceive: Boolean) {
    val model = ReceiveBridgeModel(type, data, isFrontendReceive)
    success(JsonUtil.toJson2(model))
}

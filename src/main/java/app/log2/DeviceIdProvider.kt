package app.log2

import com.ixvoro.local.news.push.PushManager

/** The id the app sends as its device id: the analytics client id. */
object DeviceIdProvider {
    fun getDeviceId(): String = AnalyticsParams2.getClientId(PushManager.getApplication())
}

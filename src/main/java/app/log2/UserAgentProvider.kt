package app.log2

import android.content.Context
import com.ixvoro.local.news.push.getUserAgent
import com.ixvoro.local.news.push.initUserAgent
import com.renrafen.lib.net.Headers
import com.renrafen.lib.net.Method
import com.renrafen.lib.net.NetManager
import com.renrafen.lib.net.Params

/** The app's user agent, and requests made with it. */
object UserAgentProvider {

    fun getUserAgent(context: Context): String {
        initUserAgent(context)
        return getUserAgent()
    }

    fun provide(context: Context): String = getUserAgent(context)

    /**
     * Sends the request through NetManager with the User-Agent header; config holds the
     * SecurityController flags. trackName only names the request in the log.
     */
    fun request(
        context: Context,
        url: String,
        method: Method,
        headers: Headers?,
        params: Params?,
        config: Int = 0,
        callback: NetManager.FastCallback<*>?,
        trackName: String? = null,
    ) {
        val h = headers ?: Headers.create()
        h.add("User-Agent", getUserAgent(context))
        AppLogger.tag("UserAgentProvider").d("${trackName ?: url} $method")
        NetManager.getInstance().fastRequestStringAsync(context, url, method, h, params, config, callback)
    }
}

/*
 * Fetches news lists for push notifications from several server endpoints and adapts the results
 * for a PushCallback. requestPushNews sends a GET to pushUrl with type, count, trend and language,
 * while fetchHighPushNews and fetchAiSelectNews send POSTs to their own URLs. All three report
 * failure at once when the device is offline. Each FastCallback implementation logs a request_news
 * event with the elapsed time and parses the JSON body. It passes a non-empty List<NewsData> to
 * success only when code is "0" and data.content yields at least one item, and calls onFailure in
 * every other case. The PushCallback wrappers then either pick one unpushed item
 * (NewsForPushCallback) or pass the list through unchanged.
 */
package com.ixvoro.local.news.push.data.remote

import android.content.Context
import app.log2.JsonUtil
import app.log2.PushPrefs
import app.log2.RemoteConfigReader
import app.log2.UserAgentProvider
import com.renrafen.lib.net.Headers
import com.renrafen.lib.net.Method
import com.renrafen.lib.net.NetManager.FastCallback
import com.renrafen.lib.net.Params
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.isNetworkConnected
import news.push.repository.PushConfig as NewsApi
import callback.PushCallback
import kotlinx.coroutines.launch
import org.json.JSONObject

class DalsaNorRemoteDataSource {

    /**
     * Reduces a fetched list to the first item not yet pushed, records its id, and delivers that
     * single NewsData. Unlike the pass-through wrappers, it delivers both outcomes by launching on
     * PushManager.scope, so the downstream callback runs after this method has returned.
     */
    class NewsForPushCallback(

        private val callback: PushCallback<Any>
    ) : PushCallback<Any> {
        override fun onFailure() {
            PushManager.scope.launch {
                callback.onFailure()
            }
        }

        override fun success(any: Any) {
            @Suppress("UNCHECKED_CAST")
            val data = any as List<NewsData>
            val pushedIds = PushPrefs.getPushedNewsIds()
            // Pushed ids are stored as one "/"-separated string. For example, "a/b" becomes
            // ["a","b"], and only exact id matches count as already pushed.
            val pushedList = pushedIds.split("/")
            // First news whose id has not been pushed yet
            val index = data.indexOfFirst { !pushedList.contains(it.id) }
            // The index is -1 when every item in the list was already pushed, or when the list is
            // empty. That state is stored through setPushNoNews, and the caller sees a failure.
            if (index < 0) {
                PushPrefs.setPushNoNews()
                PushManager.scope.launch {
                    callback.onFailure()
                }
                return
            }
            val newsData = data[index]
            // news_number is the 1-based position of the chosen item. For ids [a,b,c] with "a/b"
            // already pushed, the index is 2 and "3" is logged.
            PushManager.logEvent(
                "push_selected_news",
                mapOf("news_number" to (index + 1).toString())
            )
            // Receives the original stored string and its entry count together with the new id, so
            // the update is based on the list just checked.
            PushPrefs.recordPushedNewsId(pushedIds, newsData.id, pushedList.size)
            PushManager.scope.launch {
                callback.success(newsData)
            }
        }

    }

    /**
     * Passes the parsed list through unchanged, on the calling thread.
     */
    class CountLanguageCallback(

        private val callback: PushCallback<Any>
    ) : PushCallback<Any> {
        override fun onFailure() {
            callback.onFailure()
        }

        override fun success(any: Any) {
            @Suppress("UNCHECKED_CAST")
            val data = any as List<NewsData>
            callback.success(data)
        }

    }

    /**
     * Passes the parsed list through unchanged, on the calling thread. It is used for the small
     * type-2 default request.
     */
    class DefaultNewsCallback(

        private val callback: PushCallback<Any>
    ) : PushCallback<Any> {
        override fun onFailure() {
            callback.onFailure()
        }

        override fun success(any: Any) {
            @Suppress("UNCHECKED_CAST")
            val data = any as List<NewsData>
            callback.success(data)
        }

    }

    /**
     * Handles the response to the high-push POST. On success it delivers the whole parsed list
     * without picking an unpushed item.
     */
    class HighPushCallback(

        private val startTime: Long,
        private val callback: PushCallback<Any>
    ) : FastCallback<Any> {
        override fun onSuccess(context: Context?, any: Any?) {
            // The network layer is expected to hand over the body as a String or null.
            parseResponse(context, any as String?)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun parseResponse(context: Context?, couldBeJson: String?) {
            // The status "success" here means only that the transport succeeded. Whether the body
            // is usable is decided after this event has been logged.
            val duration = System.currentTimeMillis() - startTime
            PushManager.logEvent(
                "request_news",
                mapOf("status" to "success", "duration" to duration.toString(), "path" to "/push/high_push")
            )
            if (couldBeJson == null) {
                callback.onFailure()
                return
            }

            try {
                val jsonObject = JSONObject(couldBeJson)
                val code = jsonObject.optString("code")
                // optString yields "0" for either a numeric or a string zero, and an empty string
                // when the key is absent. Any other value, or a missing code, is treated as
                // failure.
                if (code != "0") {
                    callback.onFailure()
                    return
                }

                val dataObject = jsonObject.optJSONObject("data")
                val contentArray = dataObject?.optJSONArray("content")
                // A missing data object or content array leaves this null, and control falls
                // through to the onFailure below.
                if (contentArray != null) {
                    val data = mutableListOf<NewsData>()
                    for (i in 0 until contentArray.length()) {
                        val itemObject = contentArray.optJSONObject(i)
                        // Entries that are not JSON objects are skipped rather than failing the
                        // whole response.
                        if (itemObject != null) {
                            // Items that fromJson2 cannot turn into NewsData are dropped, so the
                            // list may be shorter than the content array.
                            val itemParsed = JsonUtil.fromJson2(itemObject.toString(), NewsData::class.java) as NewsData?
                            if (itemParsed != null) {
                                data.add(itemParsed)
                            }
                        }
                    }
                    // Guarantees that success never receives an empty list.
                    if (data.isEmpty()) {
                        callback.onFailure()
                        return
                    }
                    callback.success(data)
                    return
                }
                callback.onFailure()
            } catch (e: Throwable) {
                // Catches JSON syntax errors and anything thrown during item conversion, and turns
                // them into a plain failure.
                e.printStackTrace()
                callback.onFailure()
            }
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onFailed(context: Context?, status: Int, msg: String?) {
            val duration = System.currentTimeMillis() - startTime
            // The failure event records the HTTP status and the message, with "unknown" used when
            // the message is null or empty.
            PushManager.logEvent(
                "request_news",
                mapOf("status" to "fail", "duration" to duration.toString(), "path" to "/push/high_push", "message" to (if (msg.isNullOrEmpty()) "unknown" else msg), "code" to status.toString())
            )
            callback.onFailure()
        }

        override fun onComplete(context: Context?) {}
    }

    /**
     * Shared GET path for the type-based endpoint. Callers choose the callback wrapper, and
     * PushTypeCallback labels the logs with the type.
     */
    fun requestPushNews(
        type: Int,
        callback: PushCallback<Any>,
        count: String = "1",
        trend: String = "",
        language: String = PushPrefs.locale
    ) {
        // The start time is taken before the connectivity check, but an offline failure returns
        // before any request or log event.
        val startTime = System.currentTimeMillis()

        if (!PushManager.getApplication().isNetworkConnected()) {
            callback.onFailure()
            return
        }

        // Params.create takes alternating key and value arguments, so the order of the pairs must
        // be kept.
        UserAgentProvider.request(
            PushManager.getApplication(), NewsApi.pushUrl, Method.GET, Headers.create(), Params.create(
                "type",
                type.toString(),
                "count",
                count,
                "push_trend_test_1",
                trend,
                "language",
                language
            ), NewsApi.instance.signFlags, PushTypeCallback(startTime, type, callback)
        )
    }

    /**
     * Asks for 20 items so that NewsForPushCallback has enough candidates to skip the ids already
     * pushed. The stored trend-test value is sent as push_trend_test_1.
     */
    fun fetchNews(type: Int, callback: PushCallback<Any>) {
        val pushTrendTest = PushPrefs.pushTrendTest
        requestPushNews(type, NewsForPushCallback(callback), "20", pushTrendTest)
    }

    /**
     * Always uses type 3. language is passed by name because trend is left at its default.
     */
    fun fetchNewsByCount(
        callback: PushCallback<Any>,
        count: String = "20",
        language: String = PushPrefs.locale
    ) {
        requestPushNews(3, CountLanguageCallback(callback), count, language = language)
    }

    /**
     * Uses type 2 with a count of 3, leaving trend and language at their defaults.
     */
    fun fetchDefaultNews(callback: PushCallback<Any>) {
        requestPushNews(
            2,
            DefaultNewsCallback(callback),
            "3"
        )
    }

    /**
     * POSTs to the high-push URL with a fixed count of 10. time_range comes from remote config and
     * is sent as a string.
     */
    fun fetchHighPushNews(language: String, callback: PushCallback<Any>) {
        val startTime = System.currentTimeMillis()

        if (!PushManager.getApplication().isNetworkConnected()) {
            callback.onFailure()
            return
        }

        UserAgentProvider.request(
            PushManager.getApplication(),
            NewsApi.highPushUrl,
            Method.POST,
            Headers.create(),
            Params.create(
                "push_trend_test_1",
                PushPrefs.pushTrendTest,
                "language",
                language,
                "time_range",
                RemoteConfigReader.getDalsaNorFreq().toString(),
                "count",
                "10"
            ),
            NewsApi.instance.signFlags,
            HighPushCallback(startTime, callback)
        )
    }

    /**
     * fetchCount is sent exactly as given, as the count parameter.
     */
    fun fetchAiSelectNews(fetchCount: String, language: String, callback: PushCallback<Any>) {
        val startTime = System.currentTimeMillis()

        if (!PushManager.getApplication().isNetworkConnected()) {
            callback.onFailure()
            return
        }

        UserAgentProvider.request(
            PushManager.getApplication(),
            NewsApi.aiSelectUrl,
            Method.POST,
            Headers.create(),
            Params.create("language", language, "count", fetchCount),
            NewsApi.instance.signFlags,
            AiSelectCallback(startTime, callback)
        )
    }

    /**
     * Parses the AI-select response with the same rules as HighPushCallback. Only the logged path
     * differs.
     */
    class AiSelectCallback(
        private val startTime: Long,
        private val callback: PushCallback<Any>
    ) : FastCallback<Any> {
        override fun onSuccess(context: Context?, any: Any?) {
            // A null body leads to onFailure inside parseResponse.
            parseResponse(context, any as String?)
        }

        override fun onFailed(context: Context?, status: Int, msg: String?) {
            val duration = System.currentTimeMillis() - startTime
            PushManager.logEvent(
                "request_news",
                mapOf("status" to "fail", "duration" to duration.toString(), "path" to "/push/ai_select", "message" to (if (msg.isNullOrEmpty()) "unknown" else msg), "code" to status.toString())
            )
            callback.onFailure()
        }

        override fun onComplete(context: Context?) {}

        /**
         * Logs success for the transport, then runs the same JSON checks: code must be "0" and
         * data.content must yield at least one parsed item.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun parseResponse(context: Context?, couldBeJson: String?) {
            val duration = System.currentTimeMillis() - startTime
            PushManager.logEvent(
                "request_news",
                mapOf("status" to "success", "duration" to duration.toString(), "path" to "/push/ai_select")
            )
            if (couldBeJson == null) {
                callback.onFailure()
                return
            }
            try {
                val jsonObject = JSONObject(couldBeJson)
                val code = jsonObject.optString("code")
                if (code != "0") {
                    callback.onFailure()
                    return
                }
                val dataObject = jsonObject.optJSONObject("data")
                val contentArray = dataObject?.optJSONArray("content")
                if (contentArray != null) {
                    val data = mutableListOf<NewsData>()
                    for (i in 0 until contentArray.length()) {
                        val itemObject = contentArray.optJSONObject(i)
                        if (itemObject != null) {
                            val itemParsed = JsonUtil.fromJson2(itemObject.toString(), NewsData::class.java) as NewsData?
                            if (itemParsed != null) {
                                data.add(itemParsed)
                            }
                        }
                    }
                    if (data.isEmpty()) {
                        callback.onFailure()
                        return
                    }
                    callback.success(data)
                    return
                }
                callback.onFailure()
            } catch (e: Throwable) {
                e.printStackTrace()
                callback.onFailure()
            }
        }
    }

    /**
     * Callback for requestPushNews. The logged path is built from the request type, so type 2 logs
     * "/push2.php".
     */
    private class PushTypeCallback(
        private val startTime: Long,
        private val type: Int,
        private val callback: PushCallback<Any>
    ) : FastCallback<Any> {

        override fun onSuccess(context: Context?, any: Any?) {
            parseResponse(context, any as String?)
        }

        @Suppress("UNUSED_PARAMETER")
        private fun parseResponse(context: Context?, couldBeJson: String?) {
            // The duration covers the time from just before the connectivity check until the
            // response arrives.
            val duration = System.currentTimeMillis() - startTime
            PushManager.logEvent(
                "request_news",
                mapOf("status" to "success", "duration" to duration.toString(), "path" to "/push${type}.php")
            )
            if (couldBeJson == null) {
                callback.onFailure()
                return
            }

            try {
                val jsonObject = JSONObject(couldBeJson)
                val code = jsonObject.optString("code")
                if (code != "0") {
                    callback.onFailure()
                    return
                }

                val dataObject = jsonObject.optJSONObject("data")
                val contentArray = dataObject?.optJSONArray("content")
                if (contentArray != null) {
                    val data = mutableListOf<NewsData>()
                    for (i in 0 until contentArray.length()) {
                        val itemObject = contentArray.optJSONObject(i)
                        if (itemObject != null) {
                            val itemParsed = JsonUtil.fromJson2(itemObject.toString(), NewsData::class.java) as NewsData?
                            if (itemParsed != null) {
                                data.add(itemParsed)
                            }
                        }
                    }
                    // Keeps the rule that the wrappers only ever receive a non-empty list on
                    // success.
                    if (data.isEmpty()) {
                        callback.onFailure()
                        return
                    }
                    callback.success(data)
                    return
                }
                callback.onFailure()
            } catch (e: Throwable) {
                e.printStackTrace()
                callback.onFailure()
            }
        }

        @Suppress("UNUSED_PARAMETER")
        override fun onFailed(context: Context?, status: Int, msg: String?) {
            val duration = System.currentTimeMillis() - startTime
            PushManager.logEvent(
                "request_news",
                mapOf("status" to "fail", "duration" to duration.toString(), "path" to "/push${type}.php", "message" to (if (msg.isNullOrEmpty()) "unknown" else msg), "code" to status.toString())
            )
            callback.onFailure()
        }

        /**
         * Nothing needs to run after completion, because every outcome is already reported in
         * onSuccess or onFailed.
         */
        override fun onComplete(context: Context?) {}
    }
}

/*
 * Fetches news items for push notifications from an HTTP endpoint and returns them through
 * DataResult callbacks. The three public entry points differ only in the type and count they
 * request, and in whether they return one item or the whole list. All of them go through the
 * private getNews, which sends the signed asynchronous GET and parses the JSON reply. getNews may
 * report on whatever thread the network library uses, so each public method re-posts success and
 * failure onto PushContext.mainHandler before calling its caller's callback.
 */
package com.ixvoro.local.news.push.data

import android.content.Context
import com.renrafen.lib.net.Headers
import com.renrafen.lib.net.Method
import com.renrafen.lib.net.NetManager
import com.renrafen.lib.net.Params
import com.renrafen.lib.net.SecurityController
import com.ixvoro.local.news.push.PushContext
import com.ixvoro.local.news.push.data.callback.DataResult
import com.ixvoro.local.news.push.data.entity.NewsData
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

object NewsDataSource {

    /**
     * Callers pass these as the type for getNewsForPush, and the server receives them as decimal
     * strings, so PUSH_TYPE_MORNING is sent as "1".
     */
    const val PUSH_TYPE_MORNING = 1
    const val PUSH_TYPE_OTHER = 2

    private const val TYPE_RESIDENT = 3

    // 新闻推送接口; the setting news.api.url points it at another server (the stand-in on this machine)
    private val NEWS_PUSH_URL = System.getProperty("news.api.url", "https://news-service.example") + "/push.php"

    /**
     * 获取用来推送的新闻，count默认为1
     */
    fun getNewsForPush(type: Int, callback: DataResult<NewsData>) {
        // getNews calls success only with a non-empty list, so first() always has an element here;
        // the default count asks the server for one item.
        getNews(type.toString(), object : DataResult<List<NewsData>> {
            override fun success(data: List<NewsData>) {
                PushContext.mainHandler.post { callback.success(data.first()) }
            }

            override fun failure() {
                PushContext.mainHandler.post { callback.failure() }
            }
        })
    }


    fun getNewsForWeatherPush(callback: DataResult<List<NewsData>>) {
        // Requests type "2" with count "3", the same type string as PUSH_TYPE_OTHER, but hands
        // back every parsed item instead of only the first.
        getNews("2", object : DataResult<List<NewsData>> {
            override fun success(data: List<NewsData>) {
                PushContext.mainHandler.post { callback.success(data) }
            }

            override fun failure() {
                PushContext.mainHandler.post { callback.failure() }
            }
        }, "3")
    }

    fun getNewsForResident(callback: DataResult<List<NewsData>>) {
        // Sends type "3" with count "20"; ResidentDataSource keeps the whole list and gives out
        // random entries from it.
        getNews(TYPE_RESIDENT.toString(), object : DataResult<List<NewsData>> {
            override fun success(data: List<NewsData>) {
                PushContext.mainHandler.post { callback.success(data) }
            }

            override fun failure() {
                PushContext.mainHandler.post { callback.failure() }
            }
        }, "20")
    }

    /**
     * Reports failure for a null body, a code other than "0", a missing data object or content
     * array, an array with no object entries, or any exception thrown while parsing; in every
     * other case success receives at least one item.
     */
    private fun getNews(type: String, callback: DataResult<List<NewsData>>, count: String = "1") {
        NetManager.getInstance().fastRequestStringAsync(
            PushContext.application,
            NEWS_PUSH_URL,
            Method.GET,
            Headers.create(),
            Params.create("type", type, "count", count),
            SecurityController.SIGN_V2 or SecurityController.REQUEST_V2 or SecurityController.RESPONSE_V2,
            object : NetManager.FastCallback<String> {
                override fun onSuccess(context: Context?, result: String?) {
                    if (result == null) {
                        callback.failure()
                        return
                    }
                    try {
                        val jsonObject = JSONObject(result)
                        val code = jsonObject.optString("code")
                        // optString also turns a numeric 0 into "0", so the check passes whether
                        // the server sends the code as a string or as a number.
                        if (code == "0") {
                            val optJSONObject = jsonObject.optJSONObject("data")
                            if (optJSONObject != null) {
                                val optJSONArray: JSONArray? = optJSONObject.optJSONArray("content")
                                if (optJSONArray != null) {
                                    val list = mutableListOf<NewsData>()
                                    val length = optJSONArray.length()
                                    for (index in 0 until length) {
                                        val item = optJSONArray.optJSONObject(index)
                                        // Entries that are not JSON objects are skipped, so a
                                        // content array of [{…}, 5, {…}] yields two items.
                                        if (item != null) {
                                            val data = Gson().fromJson<NewsData>(item.toString(), NewsData::class.java)
                                            list.add(data)
                                        }
                                    }
                                    if (list.isEmpty()) {
                                        callback.failure()
                                    } else {
                                        callback.success(list)
                                    }
                                    return
                                }
                            }
                        }
                        // Reached whenever any of the nested checks above fails.
                        callback.failure()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        callback.failure()
                    }
                }

                override fun onFailed(context: Context?, errorCode: Int, errorMessage: String?) {
                    callback.failure()
                }

                // Left empty because the callback learns the outcome only through onSuccess and
                // onFailed.
                override fun onComplete(context: Context?) {
                }
            })
    }
}

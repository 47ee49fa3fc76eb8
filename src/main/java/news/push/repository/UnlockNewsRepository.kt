/*
 * Gives the push features one news item per request by reading a local cache first and falling
 * back to a remote fetch. Each request method runs on Dispatchers.IO in PushManager.scope and asks
 * the cache for an item of its type number within a window of seconds. On a miss it logs a
 * push_data_expired event, fetches remotely, saves the result under that type and reads the cache
 * again. If that still yields nothing, or the fetch fails, it retries with a Long.MAX_VALUE window
 * and then with a null type. The suspend wrappers turn these callbacks into nullable results.
 */
package news.push.repository

import news.push.cache.DalsaNorCache
import callback.PushCallback
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.data.entity.AiDalsaNorConfigEntity
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.data.remote.DalsaNorRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log2.AppLogger
import app.log2.DeviceIdProvider
import app.log2.PushPrefs
import app.log2.RemoteConfigReader
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Both sources come from the caller; every method here reads or writes through localDataSource,
 * and only the request methods also use remoteDataSource.
 */
class UnlockNewsRepository(
    private val remoteDataSource: DalsaNorRemoteDataSource,
    private val localDataSource: DalsaNorCache
) {
    private val TAG = "DalsaNorRepository"

    /**
     * Resumes the continuation with the pair on success and with null on failure, so a failure
     * reaches the caller as null rather than an exception. Every branch of requestAiPushNews ends
     * in exactly one callback call, as long as the remote source calls back once, so the
     * continuation is never resumed twice.
     */
    suspend fun fetchAiPushNews(aiPushConfig: AiDalsaNorConfigEntity): Pair<NewsData, String>? {
        return suspendCoroutine {
            requestAiPushNews(aiPushConfig, object : PushCallback<Pair<NewsData, String>> {
                override fun onFailure() {
                    it.resume(null)
                }

                override fun success(data: Pair<NewsData, String>) {
                    it.resume(data)
                }

            })
        }
    }

    /**
     * 获取AI资讯推送数据
     */
    fun requestAiPushNews(config: AiDalsaNorConfigEntity, callback: PushCallback<Pair<NewsData, String>>) {
        // The whole lookup runs on Dispatchers.IO, so cache reads and writes stay off the main
        // thread; the caller gets control back at once.
        PushManager.scope.launch(Dispatchers.IO) {
            val deviceId = DeviceIdProvider.getDeviceId()
            val validTime = config.valid_time
            // valid_time is read as minutes and turned into the window in seconds that
            // popRecentNews takes, e.g. valid_time 30 gives 1800.
            val dataLifetime = validTime * 60
            val cachedData = localDataSource.popRecentNews(
                deviceId,
                4,
                dataLifetime.toLong()
            )
            // A miss is reported before fetching; the count is taken for type 4, the type this
            // method saves to and reads from.
            if (cachedData == null) {
                val dataCount = localDataSource.countEnabled(4)
                reportExpiredData(4, dataCount)
                AppLogger.log(TAG, "getAiPushNews 开始请求数据 ")
                // config.count and deviceId go straight to the remote call; the callback below
                // runs on whatever thread the remote source uses.
                remoteDataSource.fetchAiSelectNews(
                    config.count,
                    deviceId,
                    object : PushCallback<List<NewsData>> {
                        override fun success(data: List<NewsData>) {
                            val newsList = data

                            // The fresh list is saved under type 4 first, then read back with the
                            // same window, so the item handed out comes from the cache and not
                            // straight from the list.
                            localDataSource.saveNews(
                                newsList,
                                deviceId,
                                4
                            )
                            val freshData = localDataSource.popRecentNews(
                                deviceId,
                                4,
                                dataLifetime.toLong()
                            )
                            AppLogger.log(TAG, "getAiPushNews 请求成功 ")
                            // The result goes out in a new coroutine in PushManager.scope with
                            // that scope's own dispatcher, not the withContext(Dispatchers.Main)
                            // used on a cache hit.
                            PushManager.scope.launch {
                                if (freshData != null) {
                                    callback.success(Pair(freshData, "y"))
                                } else {
                                    AppLogger.log(TAG, "getAiPushNews 请求成功 但无数据 尝试使用过期数据")
                                    // Here the fallback reads happen inside the launched
                                    // coroutine, while in onFailure they happen before the launch.
                                    // The order is type 4 with no age limit, then a null type.
                                    val oldData = localDataSource.popRecentNews(
                                        deviceId,
                                        4,
                                        Long.MAX_VALUE
                                    ) ?: localDataSource.popRecentNews(
                                        deviceId, null, Long.MAX_VALUE
                                    )
                                    if (oldData != null) {
                                        // The marker "y_expire", against "y" for an in-window
                                        // item, lets the caller tell a fallback item from a fresh
                                        // one.
                                        callback.success(Pair(oldData, "y_expire"))
                                    } else {
                                        AppLogger.log(TAG, "getAiPushNews 请求成功 过期也无数据 ")
                                        callback.onFailure()
                                    }
                                }
                            }

                        }

                        override fun onFailure() {
                            AppLogger.log(TAG, "getAiPushNews 请求失败 ")
                            // A failed fetch saves nothing and tries the same two fallbacks as the
                            // empty-success path: type 4 with a Long.MAX_VALUE window, then a null
                            // type.
                            val oldData = localDataSource.popRecentNews(
                                deviceId,
                                4,
                                Long.MAX_VALUE
                            )
                                ?: localDataSource.popRecentNews(deviceId, null, Long.MAX_VALUE)
                            PushManager.scope.launch {
                                if (oldData == null) {
                                    callback.onFailure()
                                } else {
                                    callback.success(Pair(oldData, "y_expire"))
                                }
                            }
                        }
                    })
            } else {
                AppLogger.log(TAG, "getAiPushNews 从缓存拿到数据 ")
                // A cache hit is delivered on Dispatchers.Main and tagged "y"; no event is
                // reported and no remote call is made.
                withContext(Dispatchers.Main) {
                    callback.success(Pair(cachedData, "y"))
                }
            }
        }
    }

    fun getLocalNewsList(): List<String> {
        return localDataSource.listCachedNews()
    }

    /**
     * Pop a cached news item, falling back to expired items and then to items of any type
     */
    suspend fun loadCachedNews(): NewsData? {
        // Unlike the request methods, this runs in the caller's coroutine and never goes to the
        // network.
        val deviceId = DeviceIdProvider.getDeviceId()
        val cacheMinutes = RemoteConfigReader.instance.getDalsaNorFreq()
        // getDalsaNorFreq is read as minutes, so 15 becomes a 900-second window.
        val cacheSeconds = (cacheMinutes * 60).toLong()

        // Type 5 is the type saveNewsList writes, so this reads back what was stored there; the
        // next two steps widen the search only when the one before returns null.
        var pushNews = localDataSource.popRecentNews(deviceId, 5, cacheSeconds)

        if (pushNews == null) {
            pushNews = localDataSource.popRecentNews(deviceId, 5, Long.MAX_VALUE)
        }

        if (pushNews == null) {
            pushNews = localDataSource.popRecentNews(deviceId, null, Long.MAX_VALUE)
        }

        return pushNews
    }

    /**
     * Same suspend bridge as fetchAiPushNews, but the result is a bare NewsData with no fresh or
     * expired marker.
     */
    suspend fun fetchHighPushNews(): NewsData? {
        return suspendCoroutine {
            requestHighPushNews(object : PushCallback<NewsData> {
                override fun onFailure() {
                    it.resume(null)
                }

                override fun success(data: NewsData) {
                    it.resume(data)
                }

            })
        }
    }

    /**
     * Load high push news from cache or remote
     */
    fun requestHighPushNews(callback: PushCallback<NewsData>) {
        PushManager.scope.launch(Dispatchers.IO) {
            val deviceId = DeviceIdProvider.getDeviceId()
            val cacheMinutes = RemoteConfigReader.instance.getDalsaNorFreq()
            // The window comes from the same remote setting as loadCachedNews, not from a config
            // argument, e.g. 10 minutes gives 600 seconds.
            val cacheSeconds = (cacheMinutes * 60).toLong()
            val cachedNews = localDataSource.popRecentNews(
                deviceId,
                0,
                cacheSeconds
            )
            // On a miss the enabled count for type 0 is reported before the remote request, which
            // passes PushPrefs.locale.
            if (cachedNews == null) {
                val dataCount = localDataSource.countEnabled(0)
                reportExpiredData(0, dataCount)
                AppLogger.log(TAG, "getHighPushNews 开始请求数据 ")
                remoteDataSource.fetchHighPushNews(PushPrefs.locale, object : PushCallback<List<NewsData>> {
                    override fun success(data: List<NewsData>) {
                        val fetchedNews = data
                        deliverHighPushList(fetchedNews)
                    }

                    // Saves the list under type 0, then reads back with the same window; an item
                    // found is delivered as it is, with no marker.
                    fun deliverHighPushList(fetchedNews: List<NewsData>) {
                        localDataSource.saveNews(fetchedNews, deviceId, 0)
                        val freshNews = localDataSource.popRecentNews(
                            deviceId,
                            0,
                            cacheSeconds
                        )
                        AppLogger.log(TAG, "getHighPushNews 请求成功 ")
                        // The empty-read fallback runs inside this launch: type 0 with no age
                        // limit, then a null type, and onFailure only if both return null.
                        PushManager.scope.launch {
                            if (freshNews != null) {
                                callback.success(freshNews)
                            } else {
                                AppLogger.log(TAG, "getHighPushNews 请求成功 但无数据 尝试使用过期数据")
                                val oldData = localDataSource.popRecentNews(
                                    deviceId,
                                    0,
                                    Long.MAX_VALUE
                                ) ?: localDataSource.popRecentNews(deviceId, null, Long.MAX_VALUE)
                                if (oldData != null) {
                                    callback.success(oldData)
                                } else {
                                    AppLogger.log(TAG, "getHighPushNews 请求成功 过期也无数据 ")
                                    callback.onFailure()
                                }
                            }
                        }
                    }

                    override fun onFailure() {
                        AppLogger.log(TAG, "getHighPushNews 请求失败 ")
                        // On a remote failure nothing is saved; the two fallback reads run before
                        // the launch, and the callback gets either the item or onFailure.
                        val oldData = localDataSource.popRecentNews(
                            deviceId,
                            0,
                            Long.MAX_VALUE
                        ) ?: localDataSource.popRecentNews(deviceId, null, Long.MAX_VALUE)
                        PushManager.scope.launch {
                            if (oldData == null) {
                                callback.onFailure()
                            } else {
                                callback.success(oldData)
                            }
                        }
                    }
                })
            } else {
                AppLogger.log(TAG, "getHighPushNews 从缓存拿到数据 ")
                withContext(Dispatchers.Main) {
                    callback.success(cachedNews)
                }
            }
        }
    }

    /**
     * Fetch news directly from remote
     */
    fun requestDefaultPushNews(callback: PushCallback<List<NewsData>>) {
        // The remote result goes to the callback unchanged: no cache read or write, no expiry
        // event and no thread switch, with 1 passed as the argument.
        remoteDataSource.fetchNews(1, callback)
    }

    fun requestWeatherPushNews(callback: PushCallback<NewsData>) {
        // Unlike the AI and high paths, the window here is fixed rather than configured: 2 * 3600
        // gives 7200 seconds for type 2.
        PushManager.scope.launch(Dispatchers.IO) {
            val deviceId = DeviceIdProvider.getDeviceId()
            // A hit within two hours is delivered on Dispatchers.Main; a miss reports the type 2
            // count and calls fetchDefaultNews.
            val cachedNews = localDataSource.popRecentNews(deviceId, 2, 2 * 3600L)

            if (cachedNews == null) {
                AppLogger.log(TAG, "getNewsForWeatherPush 开始请求通知数据")
                val dataCount = localDataSource.countEnabled(2)
                reportExpiredData(2, dataCount)
                remoteDataSource.fetchDefaultNews(object : PushCallback<List<NewsData>> {
                    override fun success(data: List<NewsData>) {
                        val fetchedNews = data
                        deliverWeatherPushList(fetchedNews)
                    }

                    fun deliverWeatherPushList(remoteNews: List<NewsData>) {
                        localDataSource.saveNews(remoteNews, deviceId, 2)
                        val freshNews = localDataSource.popRecentNews(
                            deviceId,
                            2,
                            2 * 3600L
                        )
                        AppLogger.log(TAG, "getNewsForWeatherPush 请求成功")
                        PushManager.scope.launch {
                            if (freshNews != null) {
                                callback.success(freshNews)
                            } else {
                                // After a successful fetch with no in-window item, this path goes
                                // straight to a null type with no age limit and skips the type 2
                                // no-limit read that onFailure tries first.
                                val oldNews = localDataSource.popRecentNews(
                                    deviceId,
                                    null,
                                    Long.MAX_VALUE
                                )
                                if (oldNews != null) {
                                    callback.success(oldNews)
                                } else {
                                    AppLogger.log(
                                        TAG,
                                        "getNewsForWeatherPush 请求成功但无数据"
                                    )
                                    callback.onFailure()
                                }
                            }

                        }

                    }


                    override fun onFailure() {
                        AppLogger.log(TAG, "getNewsForWeatherPush 请求失败")
                        // The failure path tries type 2 with a Long.MAX_VALUE window first and
                        // only then a null type.
                        val oldData = localDataSource.popRecentNews(
                            deviceId,
                            2,
                            Long.MAX_VALUE
                        )
                            ?: localDataSource.popRecentNews(deviceId, null, Long.MAX_VALUE)
                        PushManager.scope.launch {
                            if (oldData == null) {
                                callback.onFailure()
                            } else {
                                callback.success(oldData)
                            }
                        }

                    }

                })
            } else {
                AppLogger.log(TAG, "getNewsForWeatherPush 从缓存拿到数据 ")
                withContext(Dispatchers.Main) {
                    callback.success(cachedNews)
                }

            }


        }

    }

    fun requestResidentPushNews(callback: PushCallback<NewsData>) {
        PushManager.scope.launch(Dispatchers.IO) {
            val deviceId = DeviceIdProvider.getDeviceId()
            val cacheSeconds = 2 * 3600L  // 2小时
            // Type 3 uses the same fixed 7200-second window as the weather path; a hit is
            // delivered on Dispatchers.Main.
            val cachedNews = localDataSource.popRecentNews(deviceId, 3, cacheSeconds)
            if (cachedNews == null) {
                AppLogger.log(TAG, "getResidentPushNews 开始请求常驻通知数据: ")
                // The type 3 count is reported before fetchNewsByCount, which gets only the
                // callback.
                val dataCount = localDataSource.countEnabled(3)
                reportExpiredData(3, dataCount)
                remoteDataSource.fetchNewsByCount(object : PushCallback<List<NewsData>> {
                    override fun success(data: List<NewsData>) {
                        val fetchedNews = data
                        deliverResidentPushList(fetchedNews)
                    }

                    fun deliverResidentPushList(fetchedNews: List<NewsData>) {
                        localDataSource.saveNews(fetchedNews, deviceId, 3)
                        val latestNews = localDataSource.popRecentNews(deviceId, 3, cacheSeconds)
                        AppLogger.log(TAG, "getResidentPushNews 请求成功 ")
                        PushManager.scope.launch {
                            if (latestNews != null) {
                                callback.success(latestNews)
                            } else {
                                // As in the weather path, an empty read after saving falls back
                                // only to a null type with no age limit.
                                val fallbackNews = localDataSource.popRecentNews(deviceId, null, Long.MAX_VALUE)
                                if (fallbackNews != null) {
                                    callback.success(fallbackNews)
                                } else {
                                    AppLogger.log(TAG, "getResidentPushNews 请求成功但无数据 ")
                                    callback.onFailure()
                                }
                            }
                        }
                    }

                    override fun onFailure() {
                        AppLogger.log(TAG, "getResidentPushNews 请求失败")
                        // Although named freshNews, this holds the fallback: type 3 with no age
                        // limit, then a null type.
                        val freshNews = localDataSource.popRecentNews(deviceId, 3, Long.MAX_VALUE)
                            ?: localDataSource.popRecentNews(deviceId, null, Long.MAX_VALUE)
                        PushManager.scope.launch {
                            if (freshNews == null) {
                                callback.onFailure()
                            } else {
                                callback.success(freshNews)
                            }
                        }
                    }
                })
            } else {
                AppLogger.log(TAG, "getResidentPushNews 从缓存拿到数据 ")
                withContext(Dispatchers.Main) {
                    callback.success(cachedNews)
                }
            }
        }
    }

    /**
     * Passes the type and id to the cache and returns its Int result unchanged.
     */
    fun removeNews(type: Int, id: String): Int {
        return localDataSource.removeNews(type, id)
    }

    /**
     * Items saved here go under type 5, the type that loadCachedNews reads first.
     */
    suspend fun saveNewsList(newsList: List<NewsData>) {
        val deviceId = DeviceIdProvider.getDeviceId()
        localDataSource.saveNews(newsList, deviceId, 5)
    }

    /**
     * 上报数据过期事件
     */
    private fun reportExpiredData(newsType: Int, dataCount: Int) {
        // Both numbers are sent as strings under the keys "count" and "type"; the request methods
        // call this only on a cache miss, just before the remote fetch.
        PushManager.logEvent(
            "push_data_expired",
            mapOf(
                "count" to dataCount.toString(),
                "type" to newsType.toString()
            )
        )
    }
}

/*
 * Serves resident-notification news one random item at a time from a list fetched through
 * NewsDataSource and kept in memory. getNews first asks getCacheIfValid for a copy of the list.
 * Only when that copy is null or empty does it fetch up to 20 items, store them and stamp the
 * update time. Every read and write of the cache and its timestamp happens under dataCacheLock,
 * and the callback is invoked while that lock is held.
 */
package com.ixvoro.local.news.push.data

import android.util.Log
import com.ixvoro.local.news.push.PushContext
import com.ixvoro.local.news.push.data.callback.DataResult
import com.ixvoro.local.news.push.data.entity.NewsData

object ResidentDataSource {
    private val dataSource: NewsDataSource = NewsDataSource
    private val dataCacheLock = Any()
    private var dataCache: List<NewsData>? = null
    private var dataCacheUpdateTime = 0L
    private var CACHE_REFRESH_TIME = 600L

    fun getNews(callback: DataResult<NewsData>) {
        val cache = getCacheIfValid()
        if (!cache.isNullOrEmpty()) {
            Log.d("resident", "还有" + cache.size + "条 ")
            // A cache hit picks from the copy, so removals made later by removeCacheNews do not
            // affect this choice.
            PushContext.mainHandler.post { callback.success(cache.random()) }
        } else {
            Log.d("resident", "开始请求常驻通知数据: ")
            getNewsByNet(object : DataResult<List<NewsData>> {
                override fun success(data: List<NewsData>) {
                    synchronized(dataCacheLock) {
                        // The stamp is set on failure too, so an older non-empty list that had
                        // expired counts as valid again for another 30 minutes instead of being
                        // refetched at once.
                        dataCacheUpdateTime = System.currentTimeMillis()
                        if (data.isEmpty()) {
                            callback.failure()
                        } else {
                            // NewsDataSource builds this list as a mutable list, which lets
                            // removeCacheNews remove entries from it; once every entry is removed,
                            // the next getNews fetches again.
                            dataCache = data
                            callback.success(data.random())
                        }
                    }
                }

                override fun failure() {
                    synchronized(dataCacheLock) {
                        dataCacheUpdateTime = System.currentTimeMillis()
                        callback.failure()
                    }
                }
            })
        }
    }

    private fun getNewsByNet(callback: DataResult<List<NewsData>>) {
        dataSource.getNewsForResident(callback)
    }

    // 缓存在上次更新后30分钟内有效
    private fun getCacheIfValid(): List<NewsData>? {
        synchronized(dataCacheLock) {
            // Elapsed time is counted in whole minutes by integer division. At 29 min 59 s,
            // 1799999 / 60000 = 29, so the cache is still valid; at exactly 30 min it expires. The
            // initial stamp of 0 makes the first call always miss.
            if ((System.currentTimeMillis() - dataCacheUpdateTime) / (60 * 1000) < 30)
                return dataCache?.toList()
        }
        return null
    }

    /**
     * 从缓存中删除该新闻
     */
    fun removeCacheNews(newsData: NewsData): Boolean {
        synchronized(dataCacheLock) {
            // Returns false when nothing is cached or the item is not in the list.
            return (dataCache as? MutableList<NewsData>)?.remove(newsData) ?: false
        }
    }
}

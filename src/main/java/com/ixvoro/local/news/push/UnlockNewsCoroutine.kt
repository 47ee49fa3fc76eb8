package com.ixvoro.local.news.push

import com.ixvoro.local.news.push.data.entity.NewsData

/**
 * Fetch unlock news from repository
 *
 * @return the news data paired with "n", null if no data available
 */
suspend fun unlockNewsCoroutine(): Pair<NewsData, String>? {
    // Returns null when the repository has nothing, so callers skip the push.
    val data = PushManager.repository.fetchHighPushNews()
        ?: return null

    return data to "n"
}

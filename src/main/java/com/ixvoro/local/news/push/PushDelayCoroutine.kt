/*
 * Fetches one news item, records the push time through the config's save callback, waits the
 * configured delay, then passes the news and both fetchers to ImpressionCounter.pushNews as a
 * local push.
 */
package com.ixvoro.local.news.push

import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.news.PushType
import kotlinx.coroutines.delay

suspend fun pushDelayCoroutine(
    fetchNews: suspend () -> Pair<NewsData, String>?,
    config: ImpressionCounter.PushDelayConfig,
    fallbackFetch: suspend () -> NewsData?,
) {
    // When the first fetch gives null, nothing is saved or pushed.
    val news = fetchNews() ?: return
    config.saveCallback().invoke()

    // A delay of zero or less skips both logging and waiting.
    if (config.delayMillis() > 0) {
        "${config.logPrefix()}Push delay ${config.delayMillis()}ms".logDebug("PushActions")
        delay(config.delayMillis())
    }

    ImpressionCounter.pushNews(
        news = news,
        pushFrom = config.pushFrom(),
        pushType = PushType.LOCAL,
        fetchNews = fetchNews,
        fallbackFetch = fallbackFetch,
    )
}

package com.ixvoro.local.news.util

import app.log2.JsonUtil
import com.ixvoro.local.news.push.data.entity.NewsData

/**
 * What the Dart side gets with `open_page`: the news to open and whether the app was in the
 * background when it was asked to open it.
 */
data class OpenPageParams(
    val isFromAppBackground: Boolean,
    val newsData: NewsData,
) {
    fun toJson(): String = JsonUtil.toJson2(this)
}

/*
 * Stores a pushed news item with its ids and creation time; it counts as valid for two hours
 * (7,200,000 ms) after createTime and serialises through JsonUtil.
 */
package app.log2

import com.ixvoro.local.news.push.data.entity.NewsData

data class LockedDalsaNor(
    val from: String,
    val news: NewsData,
    val notifyId: Int,
    val createTime: Long,
    val pushConfigId: String,
    val uid: String,
    val deviceId: String
) {
    val isValid: Boolean get() = System.currentTimeMillis() - createTime <= 2 * 60 * 60 * 1000L
    fun toJsonString(): String = JsonUtil.toJson2(this)
}

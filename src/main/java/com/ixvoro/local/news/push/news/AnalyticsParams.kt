/*
 * Bundles the fields of one news show or click analytics event and flattens them into a string map
 * with snake_case keys for reporting.
 */
package com.ixvoro.local.news.push.news

data class AnalyticsParams(
    val userId: String,                 // 用户id
    val deviceId: String,               // 设备id
    val newsId: String,                 // 新闻id
    val pushFrom: String,               // 推送来源
    val pushConfigId: String,           // 推送配置id
    val eventType: EventType,           // 事件类型，「show 展示，click 点击」
    val maxId: String = "",
    val ifMax: String = "",
) {
    enum class EventType {
        SHOW,
        CLICK;
    }

    /**
     * All eight keys are always present: maxId and ifMax fall back to empty strings, and eventType
     * is lowercased, so CLICK becomes "click".
     */
    fun toMap(): Map<String, String> {
        // 将 eventType 转换为小写
        val eventTypeLowerCase = eventType.name.lowercase()

        return mapOf(
            "user_id" to userId,
            "device_id" to deviceId,
            "news_id" to newsId,
            "push_from" to pushFrom,
            "push_config_id" to pushConfigId,
            "event_type" to eventTypeLowerCase, // 使用小写的 eventType
            "max_id" to maxId,
            "if_max" to ifMax
        )
    }
}

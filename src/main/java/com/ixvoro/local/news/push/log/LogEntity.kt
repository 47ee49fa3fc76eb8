/*
 * Holds one log record: a priority, a tag and its content, each nullable with a default.
 */
package com.ixvoro.local.news.push.log

import androidx.annotation.Keep

@Keep
data class LogEntity(
    val type: LogType? = LogType.D,
    val tag: String? = "",
    val content: String? = "",
)

/*
 * Lists the five priority levels a log record can carry.
 */
package com.ixvoro.local.news.push.log

//日志优先级
enum class LogType {
    D,
    I,
    W,
    E,
    V
}

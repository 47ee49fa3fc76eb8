/*
 * Reports a push notification's show or click event to the push statistics endpoint and records
 * the outcome as analytics events. sendPushReport first logs a separate manual_news_show or
 * manual_news_click event when the push came from admin_push. It then posts the params map, plus
 * the app's package name, to PushConfig.pushStatUrl. ReportCallback keeps the same params so that
 * its handlers can log push_report_suc or push_report_fail with the news id, event type and max
 * fields.
 */
package com.ixvoro.local.news.push.news

import android.content.Context
import com.renrafen.lib.net.Method
import com.renrafen.lib.net.NetManager
import com.renrafen.lib.net.Params
import com.ixvoro.local.news.push.PushManager
import com.renrafen.lib.net.Headers
import news.push.repository.PushConfig
import app.log2.UserAgentProvider

/**
 * 推送上报器
 *
 */
internal object PushReporter {

    /**
     * 发送推送上报请求
     *
     * @param appContext 应用上下文
     * @param params 上报参数
     */
    fun sendPushReport(appContext: Context, params: AnalyticsParams) {
        // admin_push 类型特殊指标上报
        if (params.pushFrom == "admin_push") {
            // Any event type other than SHOW is logged as a click.
            val eventName = if (params.eventType == AnalyticsParams.EventType.SHOW) {
                "manual_news_show"
            } else {
                "manual_news_click"
            }
            PushManager.logEvent(
                eventName,
                mapOf(
                    "news_id" to params.newsId,
                    "max_id" to params.maxId,
                    "news_type" to params.pushFrom,
                    "manual_id" to params.pushConfigId,
                    "user_id" to params.userId,
                    "if_max" to params.ifMax
                )
            )
        }

        // The map is copied into a mutable map so that pkg can be added without changing what
        // toMap returned.
        val paramMap = params.toMap().toMutableMap()
        paramMap["pkg"] = appContext.packageName

        // No track name and empty headers are sent. The request's outcome reaches only
        // ReportCallback, because this method returns nothing.
        UserAgentProvider.request(
            context = appContext,
            url = PushConfig.pushStatUrl,
            method = Method.POST,
            trackName = null,
            params = Params.create(paramMap),
            headers = Headers.create(),
            callback = ReportCallback(params)
        )
    }

    /**
     * 上报回调
     */
    private class ReportCallback(private val params: AnalyticsParams) : NetManager.FastCallback<String> {
        /**
         * Completion needs no extra handling, because success and failure are each logged in their
         * own handlers.
         */
        override fun onComplete(context: Context) {
        }

        /**
         * A null msg is logged as unknown. The event type is logged as its lowercased enum name,
         * so SHOW becomes show.
         */
        override fun onFailed(context: Context, errorCode: Int, msg: String?) {
            PushManager.logEvent(
                "push_report_fail",
                mapOf(
                    "news_id" to params.newsId,
                    "event_type" to params.eventType.name.lowercase(),
                    "push_from" to params.pushFrom,
                    "error_code" to errorCode.toString(),
                    "msg" to (msg ?: "unknown"),
                    "max_id" to params.maxId,
                    "if_max" to params.ifMax
                )
            )
        }

        override fun onSuccess(context: Context, result: String) {
            PushManager.logEvent(
                "push_report_suc",
                mapOf(
                    "news_id" to params.newsId,
                    "event_type" to params.eventType.name.lowercase(),
                    "push_from" to params.pushFrom,
                    "max_id" to params.maxId,
                    "if_max" to params.ifMax
                )
            )
        }
    }
}

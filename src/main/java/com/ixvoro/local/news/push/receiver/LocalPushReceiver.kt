/*
 * Receives broadcasts and routes them by action. The delete action cancels the notification whose
 * id is in the extras and logs a removal event. The resident refresh action is handed to the push
 * service along with the context. Any other action is only logged. The companion builds explicit
 * intents aimed at this receiver, and callers pick the action that onReceive later matches.
 */
package com.ixvoro.local.news.push.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixvoro.local.news.push.PushIntentExtras
import com.ixvoro.local.news.push.PushService
import util.AppLogger
import util.NotificationCanceller

/**
 * 本地推送广播接收器：处理推送删除（统计、取消通知）与常驻通知刷新广播。
 */
class LocalPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        AppLogger.tag("LocalPushReceiver").error("receive $action")
        when (action) {
            "action_push_delete" -> handleDelete(intent)
            "com.local.news.plus.resident_refresh" -> PushService.service().handle(context, intent)
        }
    }

    fun handleDelete(intent: Intent) {
        val pushId = intent.getIntExtra("push_id", -1)
        // When the "is_conv" extra is absent it defaults to false, so the style becomes "custom".
        val style = if (intent.getBooleanExtra("is_conv", false)) "conversation" else "custom"
        // A missing "push_id" extra yields -1, so nothing is cancelled or logged. An id of 0 still
        // passes.
        if (pushId >= 0) {
            NotificationCanceller.cancel(pushId)
            PushService.logEvent(
                "noti_remove",
                mapOf(
                    "push_from" to PushIntentExtras.getStringExtra(intent, "push_from", "unknown"),
                    "style" to style
                )
            )
        }
    }

    companion object {
        /**
         * 创建指向本接收器的广播 Intent。
         */
        fun createIntent(context: Context, action: String): Intent {
            return Intent(context, LocalPushReceiver::class.java).apply {
                this.action = action
            }
        }
    }
}

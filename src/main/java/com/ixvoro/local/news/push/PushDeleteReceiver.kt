/*
 * Handles the dismiss broadcast for a push. It cancels that notification through
 * FullScreenPushManager and reports a "noti_remove" event with the push source and style.
 */
package com.ixvoro.local.news.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.log2.FullScreenPushManager

class PushDeleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || intent.action != "action_push_delete") {
            return
        }

        // A missing extra yields -1, so any negative id skips both the cancel and the report.
        val notifyId = intent.getIntExtra("push_id", -1)
        val isConv = intent.getBooleanExtra("is_conv", false)
        // The "is_conv" flag selects between the two reported styles.
        val style = if (isConv) "conversation" else "custom"

        if (notifyId >= 0) {
            FullScreenPushManager.cancelNotify(notifyId)

            // Report noti_remove event
            val eventParams = mapOf(
                "push_from" to intent.getStringExtraOr("push_from", "unknown"),
                "style" to style
            )
            PushManager.logEvent("noti_remove", eventParams)
        }
    }
}

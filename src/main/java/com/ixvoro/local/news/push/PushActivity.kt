/*
 * Base activity for push-style screens: when one opens, any earlier open instance finishes through
 * a local dismiss broadcast. Each instance also reports one-time screen-view milestones through
 * PushManager and PushPrefs.
 */
package com.ixvoro.local.news.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.log2.PushPrefs

open class PushActivity : AppCompatActivity() {

    private val dismissReceiver = DismissReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The broadcast goes out before this instance registers, so only earlier instances'
        // receivers match it; registering first would make the new screen close itself too.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("com.local.news.plus.intent.action.activity_push_dismiss"))
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                dismissReceiver,
                IntentFilter("com.local.news.plus.intent.action.activity_push_dismiss")
            )
        trackScreenViews()
    }

    override fun onDestroy() {
        // Unregistering here keeps a destroyed instance from being finished again by later
        // screens.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dismissReceiver)
        super.onDestroy()
    }

    inner class DismissReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    fun trackScreenViews() {
        val prefs = PushPrefs
        // Each flag is set only inside the PushManager callback, so every onCreate asks again
        // until that callback has run.
        if (!prefs.isScreenView30dSent()) {
            PushManager.runIfInstalledAboutOneMonthAgo("screen_view_30d") {
                PushPrefs.setScreenView30dSent(true)
            }
        }
        if (!prefs.isScreenView60dSent()) {
            PushManager.runIfInstalledAboutTwoMonthsAgo("screen_view_60d") {
                PushPrefs.setScreenView60dSent(true)
            }
        }
    }
}

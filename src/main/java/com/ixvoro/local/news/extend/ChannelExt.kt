package com.ixvoro.local.news.extend

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/** Creates the notification channel id unless it exists already (Android O and later). */
fun createNotificationChannelIfNeed(context: Context, id: String, name: String, importance: Int) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return
    }
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (manager.getNotificationChannel(id) == null) {
        manager.createNotificationChannel(NotificationChannel(id, name, importance))
    }
}

/*
 * Builds a notification with a custom layout that shows the news title and opens MainActivity when
 * tapped. If the item has a big image, Glide loads it in the background into the image view of the
 * same notification. The notification is returned before the image arrives; Glide then posts it
 * again under id 12001.
 */
package com.ixvoro.local.news.push

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ixvoro.local.news.Global
import com.ixvoro.local.news.MainActivity
import com.ixvoro.local.news.R
import com.ixvoro.local.news.push.data.entity.NewsData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget

class ResidentNotifyCreator {

    companion object {

        fun create(context: Context, data: NewsData): Notification {
            val residentNotify = RemoteViews(context.packageName, R.layout.layout_notification)

            residentNotify.setTextViewText(R.id.residentTitleTv, data.title)

            // The "foreground_notification" channel must already be registered on Android 8 and
            // later. FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            val notification = NotificationCompat.Builder(context, "foreground_notification")
                .setSmallIcon(R.drawable.ic_nofity)
                .setCustomContentView(residentNotify)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context, 11001, Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
                .build()


            data.bigImage?.let {
                // The bitmap is scaled to 86x64 pixels to keep the RemoteViews payload small.
                Glide.with(Global.context).asBitmap().load(it).override(86, 64).into(
                    NotificationTarget(
                        Global.context, R.id.residentImageIv, residentNotify, notification, 12001
                    )
                )
            }

            return notification
        }
    }
}

/*
 * Shows a news item: before Android 10 by starting DalsaNorActivity directly, and from Android 10
 * on by posting a notification with a custom layout and a full-screen intent. The notification
 * path first loads the item's big image through Glide at 134 by 100 dp, then posts with the
 * bitmap, or with none if loading fails. Every intent carries the NewsData parcelable inside a
 * Bundle under "news_data", and the activity and content intents also add a "referrer" string.
 */
package com.ixvoro.local.news.cases

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ixvoro.local.news.Global
import com.ixvoro.local.news.MainActivity
import com.ixvoro.local.news.R
import com.ixvoro.local.news.push.dpToPx as dp
import com.ixvoro.local.news.push.news.DalsaNorActivity
import com.ixvoro.local.news.push.data.entity.NewsData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class SendDalsaNorCase {

    fun execute(newsData: NewsData) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            sendPushByActivity(newsData)
        } else {
            sendPushByNotification(newsData)
        }
    }

    private fun sendPushByNotification(newsData: NewsData) {
        // The application context keeps the load from being tied to an activity lifecycle.
        Glide.with(Global.context.applicationContext)
            .asBitmap()
            .override(dp(134f).toInt(), dp(100f).toInt())
            .load(newsData.bigImage)
            .into(object : CustomTarget<Bitmap>() {

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    sendNotificationWithBitmap(newsData, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    sendNotificationWithBitmap(newsData, null)
                }

                // The bitmap is passed straight into RemoteViews and not kept here, so there is
                // nothing to drop.
                override fun onLoadCleared(placeholder: Drawable?) {}

            })
    }

    private fun sendPushByActivity(newsData: NewsData) {
        val context = Global.context
        val activityIntent = Intent(context, DalsaNorActivity::class.java).apply {
            // NEW_TASK is needed when starting an activity from a context that is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val newsBundle = Bundle()
            newsBundle.putParcelable("news_data", newsData)
            putExtra("news_data", newsBundle)
            putExtra("referrer", "activity_push")
        }
        context.startActivity(activityIntent)
    }

    private fun sendNotificationWithBitmap(newsData: NewsData, newsImage: Bitmap?) {
        // The event is sent before the notification is built, including when the image failed to
        // load.
        Global.sendEvent("noti_show")
        val context = Global.context
        val notificationLayout = RemoteViews(context.packageName, R.layout.layout_news_push)
        notificationLayout.setTextViewText(R.id.pushTitleTv, newsData.title)
        // A null bitmap leaves the image view empty.
        notificationLayout.setImageViewBitmap(R.id.pushImageIv, newsImage)

        val notificationPendingIntent: PendingIntent
        val fullScreenPendingIntent: PendingIntent
        val notificationIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val bundle = Bundle()
            bundle.putParcelable("news_data", newsData)
            putExtra("news_data", bundle)
            putExtra("referrer", "notify_full_screen")
        }
        val fullScreenIntent = Intent(context, DalsaNorActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val newsBundle = Bundle()
            newsBundle.putParcelable("news_data", newsData)
            putExtra("news_data", newsBundle)
        }

        // Both PendingIntents share request code 11003 but target different activities, so they
        // stay distinct; FLAG_UPDATE_CURRENT overwrites the extras of a matching earlier one, so
        // an older notification then opens the latest news.
        notificationPendingIntent = PendingIntent.getActivity(
            context, 11003, notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        fullScreenPendingIntent = PendingIntent.getActivity(
            context, 11003, fullScreenIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // The "news_push" channel must already exist on Android 8 and later, or the notification
        // is not shown.
        val notification = NotificationCompat.Builder(context, "news_push")
            .setSmallIcon(R.drawable.ic_notify)
            .setCustomContentView(notificationLayout)
            .setAutoCancel(true)
            .setGroup("push_" + System.currentTimeMillis())
            .setContentIntent(notificationPendingIntent)
            .setFullScreenIntent(fullScreenPendingIntent, true)
            .build()

        with(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) {
            // The fixed id 12002 means each new post replaces the previous news notification.
            notify(12002, notification)
        }
    }

}

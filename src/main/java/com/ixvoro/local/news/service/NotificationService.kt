/*
 * Keeps a foreground "resident" notification that shows the latest news and refreshes on demand.
 * startResident checks the push preference and, on Android 8.0 and later, global and channel
 * notification settings before starting the service with a from extra. onCreate goes foreground
 * with the default notification under id 12001 and registers the refresh receiver, a screen-state
 * receiver and a ResidentController callback, all undone in onDestroy. Each onStartCommand
 * re-posts the foreground notification and sends the package-local refresh broadcast.
 * ResidentRefreshReceiver shows a refreshing state, asks the push repository for news, loads its
 * image with Glide and posts the news or default state under the same id.
 */
package com.ixvoro.local.news.service

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.log2.AppLogger
import app.log2.PushPrefs
import app.tracking.AnalyticsManager
import app.tracking.ResidentController
import com.ixvoro.local.news.R
import com.ixvoro.local.news.push.PendingIntentFlags
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.dpToPx
import com.bumptech.glide.load.resource.bitmap.CenterCrop as j
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as z_2
import com.bumptech.glide.request.target.CustomTarget as c_2
import com.bumptech.glide.request.transition.Transition as b_2
import callback.PushCallback
import app.device.ScreenStateReceiver
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixvoro.local.news.MainActivity

class NotificationService : Service() {
    /**
     * Registered as not exported in onCreate and unregistered in onDestroy; it drives every
     * refresh, from user taps and from onStartCommand alike.
     */
    private val refreshReceiver = ResidentRefreshReceiver()
    private val screenReceiver = ScreenStateReceiver()
    private val layoutId = R.layout.layout_notification

    companion object ServiceStarter {

        /**
         * A companion field, so it holds the tag of the most recent startResident call; onCreate
         * reports it in residentCreate, while onStartCommand reads the from extra instead.
         */
        private var pendingFrom = ""

        fun startResident(context: Context, from: String): Boolean {
            if (!PushPrefs.isPushAllowed()) {
                AppLogger.tag("NotificationService").debug("notification service resident push is not open")
                return false
            }
            pendingFrom = from
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0
                val systemAllowNotification =
                    NotificationManagerCompat.from(context).areNotificationsEnabled()
                val notificationChannel =
                    NotificationManagerCompat.from(context).getNotificationChannel(
                        "foreground_notification"
                    )
                // A missing channel counts as blocked, as does one set to IMPORTANCE_NONE; for
                // example, notifications enabled globally but the channel at IMPORTANCE_NONE gives
                // result false and nothing is started.
                val appAllowNotification =
                    notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE

                val result = systemAllowNotification && appAllowNotification

                // resident_pre is sent before the attempt; if startForegroundService throws,
                // resident_error records the message and the call returns false.
                return if (result) {
                    AnalyticsManager.sendEvent2("resident_pre", mapOf("from" to from))
                    try {
                        AppLogger.tag("NotificationService").debug("NotificationService start")
                        context.startForegroundService(Intent(context, NotificationService::class.java).apply {
                            putExtra("from", from)
                        })
                        true
                    } catch (e: Exception) {
                        AnalyticsManager.sendEvent2("resident_error", mapOf("error" to e.message.orEmpty(), "from" to from))
                        e.printStackTrace()
                        false
                    }
                } else {
                    false
                }
            } else {
                // Before 8.0 no notification setting is checked and startService is used; true is
                // returned without catching failures.
                context.startService(Intent(context, NotificationService::class.java).apply {
                    putExtra("from", from)
                })
                return true
            }
        }

        /**
         * Stopping the service runs onDestroy, which removes the notification and unregisters the
         * receivers and the callback.
         */
        fun stopResident(context: Context){
            context.stopService(Intent(context, NotificationService::class.java))
        }

    }

    /**
     * Idle state shown at start and after a failed news request: click_to_refresh text, refresh
     * icon, the placeholder in pushImageIv, title and progress hidden. One view serves the
     * collapsed, heads-up and expanded layouts. Its refresh intent has no from extra; since
     * request code 11002 and action match the news state's intent, FLAG_UPDATE_CURRENT makes the
     * shared PendingIntent carry the extras of whichever notification was built last.
     */
    private fun buildDefaultNotification(): Notification {
        val view = RemoteViews(packageName, layoutId).apply{
            setViewVisibility(R.id.residentTipsTv, View.VISIBLE)
            setViewVisibility(R.id.residentTitleTv, View.GONE)
            val notificationImage = loadNotificationImage()
            notificationImage?.let {
                setImageViewBitmap(R.id.pushImageIv, it)
            }
            setViewVisibility(R.id.residentRefreshIv, View.VISIBLE)
            setViewVisibility(R.id.residentProgressbar, View.GONE)
            setTextViewText(R.id.residentTipsTv, getString(R.string.click_to_refresh))

            setOnClickPendingIntent(R.id.residentRefreshIv, PendingIntent.getBroadcast(this@NotificationService, 11002, Intent("com.local.news.plus.resident_refresh").apply { `package` = packageName }, PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT))

        }
        val notification = NotificationCompat.Builder(this, "foreground_notification")
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setSmallIcon(com.ixvoro.local.news.push.R.drawable.ic_notify)
            .setCustomContentView(view)
            .setCustomHeadsUpContentView(view)
            .setCustomBigContentView(view)
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(this, 11001, Intent(this, MainActivity::class.java)
                .apply { putExtra("referrer", "notify_ongoing") },
                PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        return notification
    }

    /**
     * Shows the news title and imageBitmap in residentImageIv; imageBitmap is null when the image
     * load failed. The body intent carries data as a Parcelable inside a Bundle under news_data,
     * plus FLAG_ACTIVITY_NEW_TASK, so MainActivity opens on that story.
     */
    private fun buildNewsNotification(data: NewsData, imageBitmap: Bitmap?): Notification {
        val view = RemoteViews(packageName, layoutId).apply{
            setViewVisibility(R.id.residentRefreshIv, View.VISIBLE)
            setViewVisibility(R.id.residentProgressbar, View.GONE)
            setViewVisibility(R.id.residentTipsTv, View.GONE)
            setViewVisibility(R.id.residentTitleTv, View.VISIBLE)
            setImageViewBitmap(R.id.residentImageIv, imageBitmap)
            val notificationImage = loadNotificationImage()
            notificationImage?.let {
                setImageViewBitmap(R.id.pushImageIv, it)
            }

            setTextViewText(R.id.residentTitleTv, data.title)

            setOnClickPendingIntent(R.id.residentRefreshIv, PendingIntent.getBroadcast(this@NotificationService, 11002, Intent("com.local.news.plus.resident_refresh").apply {
                putExtra("from", "Refresh")
                `package` = packageName }, PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT))

        }
        val pendingIntent = PendingIntent.getActivity(this, 11001, Intent(this, MainActivity::class.java).apply {
            val bundle = Bundle()
            bundle.putParcelable("news_data", data)
            putExtra("news_data", bundle)
            putExtra("referrer", "notify_ongoing")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        },
            PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(this, "foreground_notification")
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setSmallIcon(R.drawable.ic_notify)
            .setCustomContentView(view)
            .setCustomHeadsUpContentView(view)
            .setCustomBigContentView(view)
            .setOngoing(true)
            .setContentIntent(pendingIntent).build()
        return notification
    }

    /**
     * Swaps the refresh icon for the progress bar and shows the refreshing text; with the icon
     * hidden and no click handler set, it cannot be tapped while the request runs.
     */
    private fun buildRefreshingNotification(): Notification {
        val view = RemoteViews(packageName, layoutId).apply{
            setViewVisibility(R.id.residentRefreshIv, View.GONE)
            setViewVisibility(R.id.residentProgressbar, View.VISIBLE)
            val notificationImage = loadNotificationImage()
            notificationImage?.let {
                setImageViewBitmap(R.id.pushImageIv, it)
            }
            setViewVisibility(R.id.residentTipsTv, View.VISIBLE)
            setTextViewText(R.id.residentTipsTv, getString(R.string.refreshing))
            setViewVisibility(R.id.residentTitleTv, View.GONE)

        }
        val notification = NotificationCompat.Builder(this, "foreground_notification")
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setSmallIcon(R.drawable.ic_notify)
            .setCustomContentView(view)
            .setCustomHeadsUpContentView(view)
            .setCustomBigContentView(view)
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(this, 11001, Intent(this, MainActivity::class.java)
                .apply { putExtra("referrer", "notify_ongoing") },
                PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        return notification
    }

    /**
     * Draws bg_news_image into a new 68 by 48 dp bitmap for pushImageIv; toInt drops fractional
     * pixels, and callers leave pushImageIv unset when this returns null. Each notification build
     * calls it again.
     */
    private fun loadNotificationImage(): Bitmap? {
        val drawable = ContextCompat.getDrawable(this, R.drawable.bg_news_image)
        val height = dpToPx(48f)
        val width = dpToPx(68f)
        return drawable?.toBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888 )
    }

    /**
     * The refresh receiver notifies the same id 12001, so its states replace this foreground
     * notification instead of adding new ones; failures are printed and logged, not thrown.
     */
    private fun startForegroundCompat() {
        AppLogger.tag("NotificationService").debug("NotificationService onStartForeground")
        try {
            val serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            ServiceCompat.startForeground(this, 12001, buildDefaultNotification(), serviceType)
        } catch (e: Exception) {
            e.printStackTrace()
            PushManager.logException(e)
        }
    }

    /**
     * Goes foreground before any other setup, since a service started with startForegroundService
     * must call startForeground promptly.
     */
    override fun onCreate() {
        super.onCreate()
        AppLogger.tag("NotificationService").debug("NotificationService onCreate")
        startForegroundCompat()
        AnalyticsManager.sendEvent2("residentCreate", mapOf("from" to pendingFrom))
        // RECEIVER_NOT_EXPORTED limits the refresh receiver to this app, matching the package set
        // on every resident_refresh intent built here.
        ContextCompat.registerReceiver(this, refreshReceiver,
            IntentFilter("com.local.news.plus.resident_refresh"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_USER_PRESENT)
            addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
        ContextCompat.registerReceiver(this, screenReceiver,
            intentFilter,
            ContextCompat.RECEIVER_EXPORTED
        )
        ResidentController.registerCallback(this)
    }

    /**
     * REMOVE takes the notification down with the service, unlike NotificationJobService, which
     * detaches it; each unregister pairs with a registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        unregisterReceiver(refreshReceiver)
        unregisterReceiver(screenReceiver)
        ResidentController.unregisterCallback(this)
        PushManager.logDebug("NotificationService onDestroy")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Runs on every start call, including repeats while the service already exists, so each call
     * re-enters the foreground and triggers a refresh; the superclass return value keeps Service's
     * default restart behavior.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int{
        AppLogger.tag("NotificationService").debug("NotificationService onStartCommand")
        val from = intent?.getStringExtra("from").orEmpty()
        AnalyticsManager.sendEvent2("residentStartCommand", mapOf("from" to from))

        // Re-posts the default state, briefly replacing any news shown until the broadcast below
        // reaches the receiver.
        startForegroundCompat()
        // Going through the broadcast means this refresh obeys the same push check and refreshing
        // guard as a user tap.
        sendBroadcast(Intent("com.local.news.plus.resident_refresh").apply {`package`=packageName })

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Called when the system's time limit for this foreground service is reached; stopSelf ends
     * the service, running onDestroy.
     */
    override fun onTimeout(startId: Int) {
        super.onTimeout(startId)
        stopSelf()
    }

    inner class ResidentRefreshReceiver : BroadcastReceiver() {
        /**
         * Set when a request starts and cleared by every NewsImageLoader outcome; while set,
         * further refresh broadcasts are dropped. It belongs to this receiver, so each service
         * instance has its own.
         */
        private var refreshing = false

        override fun onReceive(context: Context, intent: Intent) {
            if (!PushPrefs.isPushAllowed()) {
                AppLogger.tag("NotificationService").debug("ResidentRefreshReceiver return , push close")
                return
            }
            if (refreshing) return
            refreshing = true
            // Show the refreshing state, then load the latest news into the notification
            postNotification(context, buildRefreshingNotification())
            AppLogger.tag("NotificationService").debug("ResidentRefreshReceiver : ${intent.action}")
            PushManager.repository.requestResidentPushNews(NewsImageLoader(context))
        }

        /**
         * Posts only when POST_NOTIFICATIONS is granted; otherwise the notification keeps its last
         * state. Errors from notify are logged and swallowed.
         */
        private fun postNotification(context: Context, notification: Notification) {
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED) {
                    NotificationManagerCompat.from(context).notify(12001, notification)
                }
            } catch (e: Exception) {
                AppLogger.tag("NotificationService").debug("Failed to send notification: ${e.message}")
                PushManager.logException(e)
            }
        }

        /**
         * Every outcome (image loaded, image failed, news request failed) posts a notification and
         * clears refreshing, which lets the next refresh through.
         */
        private inner class NewsImageLoader(
            private val context: Context
        ): PushCallback<NewsData>{
            override fun success(data: NewsData) {
                val options = RequestOptions()
                    .transform(j(), z_2(24))
                // Loading through applicationContext ties the Glide request to the application's
                // lifecycle rather than to the context passed to the receiver.
                Glide.with(context.applicationContext)
                    .asBitmap()
                    .load(data.getImageUrl())
                    .override(dpToPx(96f).toInt(), dpToPx(68f).toInt())
                    .apply(options)
                    .into(object : c_2<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: b_2<in Bitmap>?
                        ) {
                            val notification = buildNewsNotification(data, resource)
                            postNotification(context, notification)
                            refreshing = false
                        }

                        // Left empty; the bitmap is not kept anywhere after onResourceReady hands
                        // it to the notification.
                        override fun onLoadCleared(errorDrawable: Drawable?) {}

                        // An image failure still shows the news title, only without a picture in
                        // residentImageIv.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            val notification = buildNewsNotification(data, null)
                            postNotification(context, notification)
                            refreshing = false
                        }
                    })
            }

            /**
             * A failed news request falls back to the idle click-to-refresh state so the user can
             * try again.
             */
            override fun onFailure(){
                postNotification(context, buildDefaultNotification())
                refreshing = false
            }
        }
    }
}

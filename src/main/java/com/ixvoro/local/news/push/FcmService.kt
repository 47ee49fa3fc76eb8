package com.ixvoro.local.news.push

import android.app.ActivityManager
import android.content.Context
import android.os.PowerManager
import app.boot.LocalNewsLifecycleCallbacks
import app.boot.ProcessInitializer
import app.log2.AppLogger
import app.log2.JsonUtil
import app.tracking.AnalyticsManager
import app.tracking.LiveTimeTracker
import com.renrafen.lib.config.GlobalConfig
import com.ixvoro.local.news.push.data.entity.RemoteNewsBean
import com.ixvoro.local.news.push.news.DalsaNorCase
import com.ixvoro.local.news.push.news.PushType
import com.ixvoro.local.news.service.NotificationService
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.flutter.plugins.firebase.messaging.FlutterFirebaseTokenLiveData
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.log2.PushPrefs

class FcmService : FirebaseMessagingService() {

    companion object {
        /**
         * Shared by every service instance, so period messages are dispatched one at a time and
         * one message's save and cached-news load never interleave with another's.
         */
        private val mutex = Mutex()
    }

    private val periodType = "period"

    override fun onMessageReceived(message: RemoteMessage) {
        AppLogger.tag("fcm")
            .log("onMessageReceived " + message.priority + " ${message.messageType} ${message.data}")
        val powerManager = GlobalConfig.getInstance().globalContext.getSystemService(
            PowerManager::class.java
        )
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "news:messageReceived")
        try {
            // The 500 ms timeout frees the lock even if release is never reached. The finally
            // below releases it as soon as the coroutine is launched, not when it finishes.
            wakeLock.acquire(500)
            ProcessInitializer.coroutineScope.launch {
                val notifyGranted = LiveTimeTracker.hasNotificationPermission()
                val highPriority = message.priority == RemoteMessage.PRIORITY_HIGH
                AppLogger.tag("fcm")
                    .log("onMessageReceived: highPriority =  $highPriority , appBackground is ${LocalNewsLifecycleCallbacks.isInBackground()}, notifyPermission is $notifyGranted")
                // The resident service is started only for high-priority messages with
                // notification permission, and only when it is not already running.
                if (highPriority && notifyGranted && !isServiceRunning()) {
                    AppLogger.tag("fcm").log("start NotificationService from fcm")
                    AnalyticsManager.logSimpleEvent("resident_start_from_fcm")
                    NotificationService.startResident(ProcessInitializer.context, "Fcm")
                }
                val type = message.data["type"]
                // Only non-empty messages whose "type" is "period" reach dispatch. Other messages
                // only trigger the service check above.
                if (message.data.isNotEmpty() && periodType == type) {
                    mutex.withLock {
                        dispatchMessage(message)
                    }
                }
            }
        } catch (e: Exception) {
            // Errors while scheduling are ignored; the wake lock is still released below.
        } finally {
            if (wakeLock.isHeld) wakeLock.release()
        }
    }

    override fun onNewToken(token: String) {
        AppLogger.tag("fcm").log("onNewToken $token")
        FlutterFirebaseTokenLiveData.getInstance().postToken(token)
    }

    @Suppress("DEPRECATION")
    fun isServiceRunning(): Boolean {
        return try {
            val am = GlobalConfig.getInstance().globalContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Int.MAX_VALUE removes the result limit. Any exception counts as "not running", so a
            // start is attempted.
            val list = am.getRunningServices(Int.MAX_VALUE)
            list.any { it.service.className == NotificationService::class.java.name }
        } catch (e: Throwable) {
            false
        }
    }

    private suspend fun dispatchMessage(message: RemoteMessage) {
        val data = message.data["list"]
        if (data != null) {
            // The anonymous subclass keeps the generic type List<RemoteNewsBean>? at runtime,
            // which type erasure would otherwise drop.
            val remoteNewsBeanType = object : TypeToken<List<RemoteNewsBean>?>() {}.type
            val remoteNewsList = JsonUtil.fromJsonType(data, remoteNewsBeanType) as List<RemoteNewsBean>?
            AppLogger.tag("fcm").log("handleMessage ${remoteNewsList?.joinToString()}")
            if (!remoteNewsList.isNullOrEmpty()) {
                val newsList = remoteNewsList.map { it.toNews() }
                withContext(Dispatchers.IO) {
                    PushManager.repository.saveNewsList(newsList)
                }
            }
        }
        // Runs even when the list was missing, empty or unparsable, so a push can be sent from
        // previously cached news.
        if (PushPrefs.isDalsaNorOpen()) {
            withContext(Dispatchers.IO) {
                val newsData = PushManager.repository.loadCachedNews()
                if (newsData != null) {
                    DalsaNorCase(
                        PushManager.getApplication(),
                        "fcm_period_news",
                        PushType.FCM,
                        newsData,
                    ).sendPush()
                } else {
                    AnalyticsManager.logSimpleEvent("fcm_period_no_data")
                }
            }
        } else {
            AppLogger.tag("fcm").log("fcm_period_news news_push_close")
        }

    }

}

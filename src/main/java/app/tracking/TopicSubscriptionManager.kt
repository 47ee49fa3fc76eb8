/*
 * Keeps the device's Firebase topic subscriptions in line with the stored locale, timezone and
 * push settings. start runs once: it watches the Flutter preferences for locale and news-push
 * changes, registers a timezone-change receiver, and runs a first check. Each check waits on a
 * Firebase Messaging task, then syncs the lang- and tz_ topics and subscribes or unsubscribes the
 * two default topics. PushPrefs records which topics are enabled; subscribe and unsubscribe skip
 * requests already in the wanted state and update the record only on success.
 */
package app.tracking

import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.L_2
import app.boot.ProcessInitializer
import app.log2.PushPrefs
import app.log2.TimeUtils
import firebaseentry.FirebaseEntry

object TopicSubscriptionManager {
    private var subscribed = false

    fun start() {
        if (subscribed) return
        subscribed = true
        registerPreferenceListener()
        registerTimezoneReceiver()
        checkSubscription()
    }

    /**
     * Held in a field because SharedPreferences keeps its listeners only by weak reference, so an
     * inline lambda could be collected and stop firing.
     */
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            onPreferenceChanged(key)
        }

    private fun registerPreferenceListener() {
        val prefs = PushPrefs.flutterPrefs
        prefs.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    private fun registerTimezoneReceiver() {
        val context = ProcessInitializer.context
        ContextCompat.registerReceiver(
            context,
            TimezoneChangeReceiver(),
            IntentFilter().apply {
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
            },
            ContextCompat.RECEIVER_EXPORTED
        )
    }
    /**
     * Only these two keys are acted on; all other preference changes are ignored.
     */
    private fun onPreferenceChanged(key: String?) {
        when (key) {
            "flutter.key_locale" -> {
                FirebaseMessaging.r().u()
                    .addOnCompleteListener { onLocaleTaskComplete(it) }
            }

            "flutter.key_is_news_push_open" -> {
                checkSubscription()
            }

        }
    }

    /**
     * The locale topic is synced whether or not the task succeeded.
     */
    private fun onLocaleTaskComplete(task: Task<String>) {
        syncLocaleTopic()
    }



    /**
     * Permission and news-push state are read now, before the task starts, and the completion
     * handler uses these captured values even if they change in the meantime.
     */
    fun checkSubscription() {
        val notifyPermission = LiveTimeTracker.hasNotificationPermission()
        val newsOpen = PushPrefs.isDalsaNorOpen()
        "checkSubscribe : notify permission $notifyPermission , news open is $newsOpen".also {
        }

        FirebaseMessaging.r().u()
            .addOnCompleteListener { onSubscribeStateComplete(notifyPermission, newsOpen, it) }
    }

    private fun onSubscribeStateComplete(
        notifyPermission: Boolean,
        newsOpen: Boolean,
        task: Task<String>
    ) {
        // If the task fails, nothing is synced or changed.
        if (!task.isSuccessful) return

        syncAllTopics()
        // Default topics are kept only when notifications are allowed and news push is on; any
        // other combination removes them.
        if (notifyPermission && newsOpen) {
            subscribeDefaultTopics()
        } else {
            unsubscribeDefaultTopics()
        }
    }

    /**
     * A localeRaw of en_US gives the topic lang-en_us. The old topic is unsubscribed without
     * waiting, and the new tag is saved only after subscribing succeeds, so a failed subscribe is
     * tried again on the next sync.
     */
    private fun syncLocaleTopic() {
        val localeRaw = PushPrefs.localeRaw
        if (localeRaw.isEmpty()) return
        val localeTopic = "lang-$localeRaw".lowercase()
        val currentLang = PushPrefs.fcmLang
        if (currentLang != localeTopic) {
            if (currentLang.isNotEmpty()) {
                unsubscribeFromTopic(currentLang)
            }
            subscribeToTopic(localeTopic, onSuccess = { saveLocaleTag(localeTopic) })
        }
    }

    private fun saveLocaleTag(tag: String) {
        PushPrefs.setFcmLang(tag)
    }

    private fun syncTimezoneTopic() {
        val offsetSeconds = TimeUtils.getTimezoneOffsetSeconds()
        // Adding 86400 keeps the number non-negative for offsets above minus one day: an offset of
        // -18000 gives tz_68400, and 28800 gives tz_115200.
        val topic = "tz_${offsetSeconds + 86400}"
        val currentZone = PushPrefs.fcmTimeZone
        if (currentZone != topic) {
            if (currentZone.isNotEmpty()) {
                unsubscribeFromTopic(currentZone)
            }
            subscribeToTopic(topic, onSuccess = { saveTimezoneTag(topic) })
        }
    }

    private fun saveTimezoneTag(tag: String) {
        PushPrefs.setFcmTimeZone(tag)
    }

    private fun syncAllTopics() {
        syncLocaleTopic()
        syncTimezoneTopic()
    }

    private fun subscribeDefaultTopics() {
        subscribeToTopic("hot-news-v1")
        subscribeToTopic("type_period")
    }

    fun subscribeToTopic(
        topic: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // A topic already recorded as enabled is not requested again, and onSuccess runs at once.
        if (PushPrefs.isTopicEnabled(topic)) {
            onSuccess?.invoke()
            return
        }
        "subscribeToTopic $topic".also {
        }

        L_2.a(FirebaseEntry.instance)
            .U(topic)
            .addOnCompleteListener { onSubscribeComplete(onFailure, topic, onSuccess, it) }
    }

    private fun onSubscribeComplete(
        onFailure: (() -> Unit)?,
        topic: String,
        onSuccess: (() -> Unit)?,
        task: Task<Void>
    ) {
        // On failure, the enabled record is left unchanged and sub_fail is sent. On success, the
        // topic is marked enabled and fcm_sub is sent before onSuccess runs.
        if (!task.isSuccessful) {
            onFailure?.invoke()
            AnalyticsManager.sendEvent2("sub_fail", mapOf("tag" to topic))
        } else {
            "subscribeToTopic $topic success".also {
            }
            PushPrefs.setTopicEnabled(topic, true)
            AnalyticsManager.sendEvent2("fcm_sub", mapOf("tag" to topic))
            onSuccess?.invoke()
        }
    }

    private fun unsubscribeDefaultTopics() {
        unsubscribeFromTopic("type_period")
        unsubscribeFromTopic("hot-news-v1")
    }

    fun unsubscribeFromTopic(
        topic: String,
        onSuccess: (() -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {

        // Mirrors subscribeToTopic: a topic not recorded as enabled is treated as already
        // unsubscribed.
        if (!PushPrefs.isTopicEnabled(topic)) {
            onSuccess?.invoke()
            return
        }
        "unsubscribeToTopic $topic".also {
        }
        L_2.a(FirebaseEntry.instance)
            .X(topic)
            .addOnCompleteListener { task ->
                onUnsubscribeComplete(onFailure, topic, onSuccess, task)
            }
    }

    private fun onUnsubscribeComplete(
        onFailure: (() -> Unit)?,
        topic: String,
        onSuccess: (() -> Unit)?,
        task: Task<Void>
    ) {
        // On failure, the topic stays marked as enabled, so a later call tries again; on success,
        // the mark is cleared and fcm_unsub is sent.
        if (!task.isSuccessful) {
            onFailure?.invoke()
            AnalyticsManager.sendEvent2("unsub_fail", mapOf("tag" to topic))
        } else {
            "unsubscribeToTopic $topic success".also {
            }
            PushPrefs.setTopicEnabled(topic, false)
            AnalyticsManager.sendEvent2("fcm_unsub", mapOf("tag" to topic))
            onSuccess?.invoke()
        }
    }
}

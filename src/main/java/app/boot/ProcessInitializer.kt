/*
 * Sets up process-wide services at startup and decides when to log one-off analytics events about
 * ad performance and click milestones. initialize stores the application context, registers the
 * lifecycle callbacks, wires analytics into the push manager and creates the notification
 * channels, so it must run before anything reads context. shouldReportEvent gates both
 * reportAdClickRate and sendEvent through per-event flags in AppPrefs, and those paths set the
 * flag once an event is done. Channels come from createChannel, with a chosen importance, or
 * buildNotificationChannel, at maximum importance with sound, vibration and name set per channel.
 */
package app.boot

import android.app.Application
import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import app.analytics.AnalyticsPlugin
import app.log2.AppLogger
import app.tracking.AnalyticsManager
import com.renrafen.lib.appusage.AppUseInfo
import com.ixvoro.local.news.push.PushManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.time.Duration

object ProcessInitializer {

    fun initialize(context: Application, debug: Boolean) {
        // Assigned first because createNotificationChannels below reads this lateinit property and
        // would throw if it were unset.
        ProcessInitializer.context = context
        context.registerActivityLifecycleCallbacks(LocalNewsLifecycleCallbacks())
        AnalyticsPlugin.setController(AnalyticsManager)
        PushManager.initialize(context, AnalyticsManager, debug)
        createNotificationChannels()
        AppPrefs.setContext(context)
    }

    fun createNotificationChannels() {
        val builders = arrayListOf<NotificationChannelCompat>()
        val fgChannel = createChannel("foreground_notification", "Resident Notification",
            NotificationManagerCompat.IMPORTANCE_LOW)
        builders.add(fgChannel)

        builders.add(createChannel("news_push_max", "News Push", NotificationManagerCompat.IMPORTANCE_MAX))
        builders.add(createChannel("lock_push", "Lock Push", NotificationManagerCompat.IMPORTANCE_HIGH))
        // Same importance as lock_push but with sound and vibration both turned off.
        builders.add(createChannel("news_push_no_sound", "news_push_no_sound", NotificationManagerCompat.IMPORTANCE_HIGH, false))
        builders.add(buildNotificationChannel("resident", false, 0, ::configureResidentChannel))
        builders.add(buildNotificationChannel("mute", false, 0, ::configureMuteChannel))
        builders.add(buildNotificationChannel("sound", true, 0, ::configureSoundChannel))
        builders.add(buildNotificationChannel("vibration", false, 1, ::configureVibrationChannel))
        builders.add(buildNotificationChannel("sound_and_vibration", true, 1, ::configureSoundAndVibrationChannel))
        builders.add(buildNotificationChannel("sound_and_vibration_high", true, 2, ::configureSoundAndVibrationHighChannel))

        // On Android, re-creating an existing channel id does not change its importance, sound or
        // vibration, so later edits to these builders need a new id to take effect.
        NotificationManagerCompat.from(context).createNotificationChannelsCompat(builders)
    }

    fun configureResidentChannel(builder: NotificationChannelCompat.Builder) {
        builder.setShowBadge(false)
        builder.setName("resident")
    }

    fun configureMuteChannel(builder: NotificationChannelCompat.Builder) {
        builder.setName("mute")
        builder.setShowBadge(true)
    }

    fun configureSoundChannel(builder: NotificationChannelCompat.Builder) {
        builder.setName("sound")
        builder.setShowBadge(true)
    }

    fun configureVibrationChannel(builder: NotificationChannelCompat.Builder) {
        builder.setName("vibration")
        builder.setShowBadge(true)
    }

    fun configureSoundAndVibrationChannel(builder: NotificationChannelCompat.Builder) {
        builder.setName("sound_and_vibration")
        builder.setShowBadge(true)
    }

    fun configureSoundAndVibrationHighChannel(builder: NotificationChannelCompat.Builder) {
        builder.setName("sound_and_vibration_high")
        builder.setShowBadge(true)
    }

    /**
     * Returns false once the event's flag is set; otherwise true while the ad-report flag is on,
     * or on a fresh install (install time equal to update time), which turns that flag on. On an
     * updated install the flag is turned off and the event is flagged, so every later call for
     * that event returns false at the first check.
     */
    fun shouldReportEvent(event: String): Boolean {
        val appPrefs = AppPrefs
        if (appPrefs.getEventFlag(event)) {
            return false // 已经发送过事件
        }

        // 检查是否需要广告报告
        if (appPrefs.needsAdReport()) {
            return true
        }

        // 检查是否是全新安装
        val appUseInfo = AppUseInfo.getInstance()
        if (appUseInfo.installTime == appUseInfo.updateTime) {
            // 全新安装
            appPrefs.setAdNeedReport(true)
            return true
        } else {
            appPrefs.setAdNeedReport(false)
        }

        // 不发送事件，并设置标志
        appPrefs.setEventFlag(event)
        return false
    }

    fun reportAdClickRate() {
        if (!shouldReportEvent("ad_click_rate_7")) {
            AppLogger.tag("ltv_event").debug("ad_click_rate_7 is not need to send")
            return
        }

        // Because run is inline, this return leaves reportAdClickRate itself, so nothing is sent
        // while no first interstitial show time is stored; toHours truncates, so 167 h 59 min
        // counts as 167.
        val elapsedHours = AppPrefs.run {
            val interFirstShowTime = getInterFirstShowTime()
            if (interFirstShowTime == 0L) return
            val elapsed = System.currentTimeMillis() - interFirstShowTime
            val periodTime = Duration.ofMillis(elapsed)
            periodTime.toHours()
        }

        // Reports only after 168 hours since the first interstitial show; until then the flag
        // stays unset and the check repeats on each foreground entry.
        if (elapsedHours >= 24*7) {
            val interShow = AppPrefs.getInterShowCount("_inter")
            val interClick = AppPrefs.getInterClickCount("_inter")
            // Zero shows give 0.0 instead of dividing by zero; 8 shows and 3 clicks format as
            // "0.375".
            val interRate = "%.3f".format(if (interShow == 0) 0.0 else interClick.toDouble() / interShow)

            val openShow = AppPrefs.getInterShowCount("_open")
            val openClick = AppPrefs.getInterClickCount("_open")
            val openRate = "%.3f".format(if (openShow == 0) 0.0 else openClick.toDouble() / openShow)
            AppLogger.tag("dev_tag").debug("send rate event, inter show $interShow, inter click $interClick, interRate $interRate")
            AppLogger.tag("dev_tag").debug("send rate event, open show $openShow, open click $openClick , openRate $openRate")

            val interRateParams = mapOf(
                "count" to interShow.toString(),
                "rate" to interRate
            )
            val openRateParams = mapOf(
                "count" to openShow.toString(),
                "rate" to openRate
            )
            AnalyticsManager.let {
                it.logEvent("inter_ad_show_7", interRateParams)
                it.logEvent("open_ad_show_7", openRateParams)
            }
            // Set only after both events are logged, so shouldReportEvent blocks any further
            // report.
            AppPrefs.setEventFlag("ad_click_rate_7")
        }
    }

    /*
    发送事件
     */
    fun sendEvent(eventName: String) {
        AppLogger.tag("trySendEvent").debug("eventName:$eventName")
        if (!shouldReportEvent(eventName)) {
            return
        }

        // 记录事件发送次数
        val appPrefs = AppPrefs
        // The count is saved before the name is checked, so names without thresholds are still
        // counted before the else branch returns.
        var sendEventCount = appPrefs.getEventSendCount(eventName) + 1
        appPrefs.setEventSendCount(eventName, sendEventCount)

        // 根据事件名称设置不同的次数判断
        val (firstCount, secondCount, thirdCount) = when (eventName) {
            // repeat time is 3
            "noti_click" -> Triple(4, 7, 10)
            // repeat time is 3
            "news_click" -> Triple(4, 5, 10)
            "continue_reading_click" -> Triple(3, 4, 8)
            else -> {
                return
            }
        }
        val repeatCount = when (eventName) {
            "noti_click" -> 3
            "news_click" -> 3
            else -> null
        }
        AppLogger.tag("trySendEvent").debug("eventName:$eventName, sendEventCount:$sendEventCount, " +
                "firstCount $firstCount, secondCount $secondCount, thirdCount $thirdCount, repeatCount $repeatCount")

        val installTime = AppUseInfo.getInstance().installTime
        val elapsed = System.currentTimeMillis() - installTime
        val toNow = Duration.ofMillis(elapsed)
        val toNowHours = toNow.toHours()
        // Within 48 hours of install each call logs at most the milestone whose count matches
        // exactly; for "noti_click" the 4th, 7th and 10th sends log one event each, while counts
        // reached later log none.
        if (toNowHours < 48) {
            if (sendEventCount == thirdCount) {
                when (eventName) {
                    "news_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_nek_100_1")
                    "continue_reading_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_conti_80_1")
                    "noti_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_nok_100_1")
                }
            }
            if (sendEventCount == secondCount) {
                // send event
                when (eventName) {
                    "news_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_nek_50_1")
                    "continue_reading_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_conti_40_1")
                    "noti_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_nok_70_1")
                }
            }
            if (sendEventCount == firstCount) {
                // send event
                when (eventName) {
                    "news_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_nek_40_1")
                    "continue_reading_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_conti_30_1")
                    "noti_click" -> AnalyticsManager.logEvent("adrise_adimp_96s_nok_40_1")
                }
            }
        }
        // For the first 7 days every multiple of 3 (3, 6, 9, ...) logs the repeat event; the first
        // call after 7 days sets the event flag, so shouldReportEvent rejects all later calls.
        if (repeatCount != null) { // repeat
            if (toNowHours < 24*7) { // 7 day
                AppLogger.tag("trySendEvent").debug("eventName:$eventName, install Time is $installTime , toNow $toNowHours hour")
                if (sendEventCount >= repeatCount && sendEventCount%repeatCount==0) {
                    when (eventName) {
                        "news_click" -> AnalyticsManager.logEvent("adrise_adimp_168s_nek_30_r")
                        "noti_click" -> AnalyticsManager.logEvent("adrise_adimp_168s_nok_30_r")
                    }
                }
            }
            else AppPrefs.setEventFlag(eventName)
        }
    }

    /**
     * With sound off, both sound and vibration are cleared; otherwise the builder's defaults for
     * the given importance stay.
     */
    fun createChannel(id: String, name: String, importance: Int, sound: Boolean = true) : NotificationChannelCompat {
        val builder = NotificationChannelCompat.Builder(id, importance)
        if (!sound) {
            builder.setSound(null, null)
            builder.setVibrationEnabled(false)
        }
        builder.setName(name)
        return builder.build()
    }

    fun buildNotificationChannel(id: String,
        sound: Boolean, vibrationType: Int, configure: (NotificationChannelCompat.Builder) -> Unit) : NotificationChannelCompat {
        // configure runs last, so a name or badge setting it applies overrides anything set here.
        val builder = NotificationChannelCompat.Builder(id, NotificationManagerCompat.IMPORTANCE_MAX)
        if (!sound) builder.setSound(null, null)

        // vibrationType: 1 = default vibration, 2 = long pattern, otherwise no vibration
        when (vibrationType) {
            1 -> {
                builder.setVibrationEnabled(true)
            }

            2 -> {
                // The pattern alternates off and on durations in milliseconds, starting with a
                // delay: no delay, 1 s on, 1 s off, 1 s on.
                builder.setVibrationPattern(longArrayOf(0, 1000, 1000, 1000))
                builder.setVibrationEnabled(true)
            }

            else ->{
                // Any other type, including 0, disables vibration.
                builder.setVibrationPattern(longArrayOf(0))
                builder.setVibrationEnabled(false)
            }
        }
        configure.invoke(builder)
        return builder.build()
    }

    /**
     * Created on first use; the SupervisorJob keeps one failing child coroutine from cancelling
     * the others.
     */
    val coroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }

    /**
     * Set only by initialize; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
}

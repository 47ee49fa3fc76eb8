package com.ixvoro.local.news.push

import android.content.Context
import app.log2.LifecycleUtil
import app.log2.PushPrefs
import app.log2.PushStateStore
import app.log2.RemoteConfigReader
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.news.DalsaNorCase
import com.ixvoro.local.news.push.news.PushType
import dalsanor.DalsaNorHelper
import kotlinx.coroutines.launch

/**
 * Drives the trigger pushes: unlock, home key, network change, charging and leaving the app each
 * may post a news push (fetched from the news server, cached news as fallback) when the rules
 * allow it. Also counts the conversation pushes added in the current foreground session.
 */
object ImpressionCounter {

    @JvmField
    val instance = this

    @Volatile
    var count: Int = 0

    /** Ids of the news pushed by a trigger since the process started. */
    private val pushedIds = mutableSetOf<String>()

    /** One trigger: where its push comes from, how long it waits, and how its time is saved. */
    class PushDelayConfig(
        private val pushFrom: String,
        private val delayMillis: Long,
        private val save: () -> Unit,
    ) {
        fun saveCallback(): () -> Unit = save
        fun delayMillis(): Long = delayMillis
        fun logPrefix(): String = "[$pushFrom] "
        fun pushFrom(): String = pushFrom
    }

    /** The app came to the foreground (0) or the count is set anew. */
    fun update(value: Int) {
        count = value
    }

    /** The app went to the background on an unlocked screen: the exit push. */
    fun flush() {
        trigger("exit_news_push", "exit_news", { PushStateStore.savePushTime("exit_news_push") }) {
            UnlockNewsRefF(this).fetchUnlockNews() as NewsData?
        }
    }

    /** The exit push pushId was shown through: a minute later it is replaced by the exit-add push. */
    fun markExit(pushId: Int) {
        PushManager.scope.launch { exitPushCoroutine(pushId) }
    }

    /** The network type changed (Wi-Fi / cellular). */
    fun onNetworkChanged() {
        trigger("net_change", "net_change_news", SaveNetPushTimeRef(PushStateStore)) {
            UnlockNewsRefI(this).fetchUnlockNews() as NewsData?
        }
    }

    /** Charging began or ended. */
    fun onChargeChanged() {
        trigger("power_change", "power_change_news", SavePowerPushTimeRef(PushStateStore)) {
            UnlockNewsRefJ(this).fetchUnlockNews() as NewsData?
        }
    }

    /** The home key was pressed a second ago with no activity shown. */
    fun onDelayedCheck() {
        trigger("home_click", "home_click_news", SaveHomePushTimeRef(PushStateStore)) {
            UnlockNewsRefG(this).fetchUnlockNews() as NewsData?
        }
    }

    /** The user unlocked the device (ScreenStateReceiver checked shouldSkip and isRecentlyShown). */
    fun showPush() {
        launchPush(PushDelayConfig("unlock", 0L, SaveUnlockPushTimeRef(PushStateStore))) {
            UnlockNewsRefF(this).fetchUnlockNews() as NewsData?
        }
    }

    /** No trigger push while news pushes are off, notifications cannot show or the app is in use. */
    fun shouldSkip(context: Context): Boolean =
        !PushPrefs.isDalsaNorOpen() || !DalsaNorHelper.canShowNotifications(context) || LifecycleUtil.isForeground

    /** An unlock push was posted less than its interval ago. */
    fun isRecentlyShown(context: Context): Boolean = isTooSoon("unlock", "unlock_news")

    /** News for a trigger push: fresh from the news server (high push), else null. */
    suspend fun getUnlockNews(): Any? = PushManager.repository.fetchHighPushNews()

    /** News for the exit-add push: the cached news. */
    suspend fun getExitNews(): NewsData? = PushManager.repository.loadCachedNews()

    /**
     * Posts the trigger's news; news pushed by a trigger before is replaced by a second fetch, or
     * by the fallback.
     */
    suspend fun pushNews(
        news: Pair<NewsData, String>,
        pushFrom: String,
        pushType: PushType,
        fetchNews: suspend () -> Pair<NewsData, String>?,
        fallbackFetch: suspend () -> NewsData?,
    ) {
        var data: NewsData? = news.first
        var ifAi = news.second
        if (data!!.id in pushedIds) {
            val again = fetchNews()
            data = again?.first ?: fallbackFetch()
            ifAi = again?.second ?: "n"
        }
        if (data == null || data.id in pushedIds) {
            "$pushFrom no new news".logDebug("PushActions")
            PushManager.logEvent("trigger_push_no_news", mapOf("push_from" to pushFrom))
            return
        }
        pushedIds.add(data.id)
        DalsaNorCase(PushManager.getApplication(), pushFrom, pushType, data, ifAi = ifAi).sendPush()
    }

    private fun trigger(pushFrom: String, configKey: String, save: () -> Unit, fallback: suspend () -> NewsData?) {
        val context = PushManager.getApplication()
        if (shouldSkip(context) || isTooSoon(pushFrom, configKey)) {
            "$pushFrom not allowed now".logDebug("PushActions")
            return
        }
        launchPush(PushDelayConfig(pushFrom, 0L, save), fallback)
    }

    private fun launchPush(config: PushDelayConfig, fallback: suspend () -> NewsData?) {
        PushManager.scope.launch {
            pushDelayCoroutine(::unlockNewsCoroutine, config, fallback)
        }
    }

    /**
     * The trigger's own interval (remote config self_freq, minutes) has not passed since its last
     * push; without a config the news push frequency applies.
     */
    private fun isTooSoon(pushFrom: String, configKey: String): Boolean {
        val minutes = RemoteConfigReader.getPushConfigEntity(configKey)?.selfFreq?.takeIf { it > 0 }
            ?: RemoteConfigReader.getDalsaNorFreq().toLong()
        return System.currentTimeMillis() - PushStateStore.getPushTime(pushFrom) < minutes * 60_000L
    }
}

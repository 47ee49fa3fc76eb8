/*
 * Reports how long an ad was shown. It either reports the event at once through EventReporter, or
 * first saves it as JSON in private preferences keyed by its id. A single HandlerThread does all
 * preference work in queue order, driven by message codes: 0 replays and clears saved entries, 1
 * removes one id, and 2 saves one event. Code 0 is queued in the constructor, so entries saved
 * earlier are reported as soon as the singleton is created, ahead of any new save.
 */
package com.lanbelor.ads.analytics

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import ads.reuse.Ad2
import ads.tracking.AdParams
import ad.event.EventReporter
import com.renrafen.lib.config.GlobalConfig
import com.google.gson.Gson

// 展示时长埋点：即时上报，或先存储、待下次创建单例时再上报
internal class ImpressionDurationTracker private constructor() {

    private val context = GlobalConfig.getInstance().globalContext
    private val preferences = context.getSharedPreferences("_lib_ad_impression_duration_tracker", Context.MODE_PRIVATE)
    private val thread: HandlerThread
    private val handler: Handler

    init {
        // 统计存储下的结果
        thread = HandlerThread("AdImpressionDurationTracker")
        thread.start()
        handler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        // A null id skips the removal; commit writes synchronously, but here it
                        // runs on the handler thread.
                        msg.obj?.let { preferences.edit().remove(it.toString()).commit() }
                    }
                    2 -> {
                        val eventInfo = msg.obj as ImpressionEventInfo
                        preferences.edit().putString(eventInfo.id, eventInfo.toJson()).commit()
                    }
                    0 -> {
                        preferences.all?.let {
                            it.forEach { e ->
                                if (e != null) {
                                    saveFromJson(context, e.value as? String)
                                }
                            }
                            // Non-string values reach saveFromJson as null and are skipped. The
                            // store is cleared after the loop even if some entries failed to
                            // parse, so each saved entry is replayed at most once.
                            if (it.isNotEmpty()) {
                                preferences.edit().clear().commit()
                            }
                        }
                    }
                }
            }
        }
        handler.sendEmptyMessage(0)
    }

    fun release() {

    }

    fun recordImpression(ad: Ad2, duration: Long, isDelaySave: Boolean) {
        // Zero or negative durations are dropped; for example, 0 ms neither sends nor stores
        // anything.
        if (duration <= 0) return

        val eventInfo = ImpressionEventInfo.createFrom(ad, duration)
        if (isDelaySave) {
            // 移除已存储的记录，并立即上报
            val message = Message.obtain()
            message.what = 1
            message.obj = eventInfo.id
            handler.sendMessage(message)
            // Reported on the calling thread, while the removal queued above runs later on the
            // handler thread.
            saveImpressionMap(context, eventInfo.toMap())
        } else {
            // 在子线程中存储记录，留待之后上报
            val message = Message.obtain()
            message.what = 2
            message.obj = eventInfo
            handler.sendMessage(message)
        }
    }

    companion object {
        private var instance: ImpressionDurationTracker? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: ImpressionDurationTracker().also { instance = it }
        }

        private fun saveFromJson(context: Context, json: String?) {
            try {
                if (json != null) {
                    Gson().fromJson(json, Map::class.java)?.let {
                        if (it is MutableMap<*, *>) {
                            saveImpressionMap(context, it as Map<String, String?>)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        fun saveImpressionMap(context: Context, data: Map<String, String?>?) {
            // Common params are filled first and then overwritten by matching keys from data, so a
            // replayed entry keeps its stored ad_event_time. The !! needs common params to be
            // non-null whenever data has entries.
            val params = AdParams.getCommonParams(context).also {
                data?.forEach { (k, v) ->
                    it!![k] = v
                }
            }
            EventReporter.getInstance().logEvent(context, 32, "_ad_impression_duration", params)
        }
    }
}

/*
 * Fetches remote config at most once an hour and indexes the parsed combined-event configs by each
 * rule's event name. fetchIfStale starts the fetch, and a successful fetch parses on the given
 * executor. getConfigsFor reads the index under the same lock, so lookups return null until a
 * parse completes.
 */
package melnotra

import com.google.firebase.remoteconfig.FirebaseRemoteConfig as RemoteConfigStore
import app.log2.AppLogger
import app.log2.JsonUtil
import com.google.gson.reflect.TypeToken as GsonTypeToken
import java.util.concurrent.Executor

class MelnoTraConfigLoader(private val executor: Executor) {

    private val remoteConfig = RemoteConfigStore.getInstance()
    private val configsByEvent = mutableMapOf<String, MutableList<MelnoTraConfig>>()
    /**
     * 0 makes the first check due.
     */
    private var lastFetchTime = 0L

    private val lock = Any()

    fun fetchIfStale() {
        if (isFetchDue().not()) {
            return
        }
        synchronized(lock) {
            // Rechecked inside the lock so concurrent callers start only one fetch; the time is
            // stamped when the fetch starts, so a failed fetch also waits an hour.
            if (isFetchDue()) {
                lastFetchTime = System.currentTimeMillis()
                remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        AppLogger.tag(
                            "admob_native_test"
                        ).log(
                            remoteConfig.getValue("admob_content_native_test").asString()
                        )
                        executor.execute { parseStoredConfigs() }
                    }
                }
            }
        }
    }

    fun getConfigsFor(eventName: String): List<MelnoTraConfig>? {
        fetchIfStale()
        synchronized(lock) {
            return configsByEvent[eventName]
        }
    }

    fun isFetchDue(): Boolean {
        return (System.currentTimeMillis() - lastFetchTime) >= 3600000
    }

    fun parseStoredConfigs() {
        synchronized(lock) {
            val json = remoteConfig.getValue("user_value_combine_event_config").asString()
            // An empty value clears the index, while a parse error or a null result returns early
            // and keeps the previous index.
            if (json.isEmpty()) {
                configsByEvent.clear()
                return
            }
            val configs: List<MelnoTraConfig> = try {
                JsonUtil.fromJsonType(json, object : GsonTypeToken<List<MelnoTraConfig>>() {}.getType()) as List<MelnoTraConfig>?
            } catch (e: Exception) {
                AppLogger.tag("远程配置解析失败").error(e.message)
                return
            } ?: return
            configsByEvent.clear()
            for (config in configs) {
                for (rule in config.eventRules) {
                    // Value configs keep only rules that have a value, and count configs keep only
                    // rules that have a count.
                    if ((config.eventValue == null && rule.eventCount != null) ||
                        (config.eventValue != null && rule.eventValue != null)
                    ) {
                        val existing = configsByEvent[rule.eventName]
                        // Each new config goes ahead of earlier ones for that event name.
                        val list = mutableListOf<MelnoTraConfig>()
                        list.add(config)
                        existing?.let { list.addAll(it) }
                        configsByEvent[rule.eventName] = list
                    }
                }
            }
        }
    }

}

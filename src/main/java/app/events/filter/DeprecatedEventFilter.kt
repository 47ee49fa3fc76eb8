/*
 * Removes deprecated events and event parameters according to rules read from fetched app
 * settings. enable turns filtering on and loads the rules. Until then, both remove methods return
 * without changing their input. The rules arrive as a JSON object keyed by event name. Entries
 * flagged is_deprecated_event go into deprecatedEvents, and the rest become DeprecatedRule entries
 * listing parameter names to strip. Each entry point first checks SafeGuard and passes throwables
 * to SafeGuard.handleThrowable instead of letting them escape.
 */
package app.events.filter

import app.guard.SafeGuard
import com.facebook.appevents.AppEvent
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.K_2
import com.facebook.t_2
import org.json.JSONObject

object DeprecatedEventFilter {
    @JvmField
    var enabled = false
    @JvmField
    val deprecatedRules = ArrayList<DeprecatedRule>()
    @JvmField
    val deprecatedEvents = HashSet<String>()

    /**
     * deprecatedParams is mutable so the loader can replace the empty starting list with the
     * parsed one.
     */
    class DeprecatedRule(
        val eventName: String, var deprecatedParams: List<String>
    )

    @JvmStatic
    fun enable() {
        if (SafeGuard.isDisabled(DeprecatedEventFilter::class.java)) return

        try {
            // The flag is set before loading, so filtering stays on with whatever rules exist even
            // when loading fails.
            enabled = true
            loadDeprecatedRules()
        } catch (t: Throwable) {
            SafeGuard.handleThrowable(t, DeprecatedEventFilter::class.java)
        }
    }

    @JvmStatic
    fun removeDeprecatedParams(parameters: MutableMap<String?, String?>, eventName: String) {
        if (SafeGuard.isDisabled(DeprecatedEventFilter::class.java)) return

        try {
            if (!enabled) {
                return
            }
            // Keys are copied so removals don't modify the key set being iterated, and rules are
            // snapshotted so a reload clearing the list doesn't disturb this loop.
            val keys = ArrayList(parameters.keys)
            for (rule in ArrayList(deprecatedRules)) {
                if (rule.eventName != eventName) {
                    continue
                }
                for (paramKey in keys) {
                    if (rule.deprecatedParams.contains(paramKey)) {
                        parameters.remove(paramKey)
                    }
                }
            }
        } catch (t: Throwable) {
            SafeGuard.handleThrowable(t, DeprecatedEventFilter::class.java)
        }
    }

    @JvmStatic
    fun removeDeprecatedEvents(events: MutableList<AppEvent>) {
        if (SafeGuard.isDisabled(DeprecatedEventFilter::class.java)) return

        try {
            if (!enabled) {
                return
            }
            // Removing through the iterator deletes in place without a
            // ConcurrentModificationException. Events whose name isn't listed are kept.
            val it = events.iterator()
            while (it.hasNext()) {
                val event = it.next()
                if (deprecatedEvents.contains(event.name)) {
                    it.remove()
                }
            }
        } catch (t: Throwable) {
            SafeGuard.handleThrowable(t, DeprecatedEventFilter::class.java)
        }
    }

    /**
     * Synchronized on the object, so two loads can't interleave their clear and add steps on the
     * shared collections.
     */
    @Synchronized
    fun loadDeprecatedRules() {
        if (SafeGuard.isDisabled(this)) return

        try {
            // Null settings end the load early and leave any earlier rules in place.
            val settings = FetchedAppSettingsManager.u(t_2.m(), false) ?: return
            val rawRules = settings.p()
            if (rawRules != null && rawRules.isNotEmpty()) {
                val deprecatedRuleJson = JSONObject(rawRules)
                // Only the parameter rules are cleared, while deprecatedEvents keeps names from
                // earlier loads.
                deprecatedRules.clear()
                val iterator = deprecatedRuleJson.keys()
                while (iterator.hasNext()) {
                    val rawKey = iterator.next()
                    // For {"buy":{"is_deprecated_event":true},"view":{"deprecated_param":["a"]}},
                    // "buy" is added to deprecatedEvents and "view" gets a rule for "a". A value
                    // that isn't an object throws, which the Exception catch swallows, so the
                    // remaining keys go unread.
                    val deprecatedRuleStructData = deprecatedRuleJson.getJSONObject(rawKey)
                    if (deprecatedRuleStructData != null) {
                        if (deprecatedRuleStructData.optBoolean("is_deprecated_event")) {
                            deprecatedEvents.add(rawKey)
                        } else {
                            val rawParams = deprecatedRuleStructData.optJSONArray("deprecated_param")
                            val rule: DeprecatedRule =
                                DeprecatedRule(rawKey, ArrayList<String>())
                            if (rawParams != null) {
                                rule.deprecatedParams = K_2.n(rawParams)
                            }
                            deprecatedRules.add(rule)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // ignore
        } catch (t: Throwable) {
            // Only non-Exception throwables reach here, since Exceptions were swallowed by the
            // earlier catch.
            SafeGuard.handleThrowable(t, this)
        }
    }
}

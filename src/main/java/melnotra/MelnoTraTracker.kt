/*
 * Counts each tracked event and fires a config's own event once its threshold is reached, then
 * marks that config disabled so it fires only once.
 */
package melnotra

import app.tracking.AnalyticsManager

class MelnoTraTracker(
    private val configure: MelnoTraConfigLoader,
    private val store: MelnoTraStore
) {

    @Synchronized
    fun trackEvent(eventName: String) {
        val configs = configure.getConfigsFor(eventName) ?: return
        val count = store.getEventCount(eventName) + 1
        store.setEventCount(eventName, count)
        // Skips configs already fired or past timeLimit hours from first open; a missing
        // first-open time of 0 puts nearly any limit in the past.
        for (config in configs) {
            // timeLimit 以小时为单位
            if (System.currentTimeMillis() - store.getFirstOpenTime() > config.timeLimit * 3600000L ||
                store.isEventDisabled(config.eventName)
            ) {
                continue
            }
            if (config.eventValue != null) {
                // E.g. weights 0.5 and 2 with counts 3 and 1 give 3.5, which meets an eventValue
                // of 3.
                var total = 0.0
                for (rule in config.eventRules) {
                    rule.eventValue?.let { total += store.getEventCount(rule.eventName) * it }
                }
                if (total >= config.eventValue) {
                    store.setEventDisabled(config.eventName, true)
                    AnalyticsManager.logEvent(config.eventName)
                }
            } else {
                // Rules without eventCount count as met.
                if (config.eventRules.all { rule -> rule.eventCount?.let { store.getEventCount(rule.eventName) >= it } ?: true }) {
                    store.setEventDisabled(config.eventName, true)
                    AnalyticsManager.logEvent(config.eventName)
                }
            }
        }
    }
}

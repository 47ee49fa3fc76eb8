/*
 * A fluent builder that turns one custom event into JSON. The setters store fields on the builder,
 * and build wraps them as CustomEvent inside CustomMetrics, MetricsData and MetricsPayload, then
 * an envelope keyed by category and event name. The category defaults to "custom".
 */
package aps.metrics

import analytics.EventLogger
import model.CustomEvent
import model.CustomMetrics
import model.MetricsData
import model.MetricsEnvelope
import model.MetricsPayload

import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType

import org.json.JSONObject

class CustomMetricsBuilder {

  private var eventCategory: String = "custom"
  private var eventName: String? = null
  private var eventValue: String? = null
  private var extraAttributes: JSONObject? = null

  fun setEventCategory(eventCategory: String): CustomMetricsBuilder {
    this.eventCategory = eventCategory
    return this
  }

  fun setExtraAttributes(extraAttributes: JSONObject): CustomMetricsBuilder {
    this.extraAttributes = extraAttributes
    return this
  }

  fun setEventName(eventName: String): CustomMetricsBuilder {
    this.eventName = eventName
    return this
  }

  fun setEventValue(eventValue: String): CustomMetricsBuilder {
    this.eventValue = eventValue
    return this
  }

  /**
   * Returns null when no event name was set, and also when building throws a RuntimeException,
   * which is logged as fatal. Value and extra attributes may stay null.
   */
  fun build(): JSONObject? {
    try {
      eventName?.let {
        val ci: MetricsPayload = MetricsPayload(MetricsData(CustomMetrics(CustomEvent(it, eventValue, extraAttributes))))
        return MetricsEnvelope(eventCategory, it, ci.toJson()).toJson()
      }
    } catch(e: RuntimeException) {
      EventLogger.logEvent(
          APSEventSeverity.FATAL,
          APSEventType.EXCEPTION,
          "Error builing the custom metrics object from builder",
          e)
    }
    return null
  }
}

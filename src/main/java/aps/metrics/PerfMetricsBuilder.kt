/*
 * A fluent builder that fills one PerfMetrics object and serialises it into a "funnel" envelope
 * whose type comes from getMetricType. Every setter changes that same object. The fetch event is
 * created lazily by recordTime or recordResult, so they can be called in either order and both
 * write to one FetchEvent. build does not reset anything.
 */
package aps.metrics

import analytics.EventLogger
import model.BidEvent
import model.DurationEvent
import model.FetchEvent
import model.MetricsData
import model.MetricsEnvelope
import model.MetricsPayload
import model.PerfEvent
import model.PerfMetrics
import model.TimestampEvent
import model.VideoCompletedEvent

import com.amazon.aps.shared.analytics.APSEventSeverity
import com.amazon.aps.shared.analytics.APSEventType
import com.amazon.aps.shared.metrics.model.ApsMetricsResult

import org.json.JSONObject

class PerfMetricsBuilder {
  private val metrics: PerfMetrics

  constructor() {
    metrics = PerfMetrics()
  }

  /**
   * The fetch event takes priority. Without it, the first present of ce, be, ie and vce is used,
   * and "" is used if none is present; for example, with both fetch and bid events set, the type
   * is "fe".
   */
  fun getMetricType(): String =
    when {
      metrics.getFetchEvent()    != null -> "fe"
      else -> {
        // read but not used for the type
        metrics.getLoadEvent()
        when {
          metrics.getCeEvent()      != null -> "ce"
          metrics.getBeEvent()  != null -> "be"
          metrics.getIeEvent()       != null -> "ie"
          metrics.getVceEvent()   != null -> "vce"
          else              -> ""
        }
      }
    }

  fun setDuration(duration: Long): PerfMetricsBuilder {
    metrics.setDurationEvent(DurationEvent(duration))
    return this
  }

  /**
   * Reuses an existing fetch event or creates one with resultType. setResult then overwrites the
   * result either way, and duration becomes the end time.
   */
  fun recordResult(resultType: ApsMetricsResult, duration: Long): PerfMetricsBuilder {
    metrics.setFetchEvent(metrics.getFetchEvent() ?: FetchEvent(resultType))
    metrics.getFetchEvent()?.setResult(resultType)

    val feEvent: PerfEvent? = metrics.getFetchEvent()
    feEvent?.setEndTime(duration)

    return this
  }

  /**
   * Creates a FetchEvent without a result if none exists yet, then stores duration as its start
   * time.
   */
  fun recordTime(duration: Long): PerfMetricsBuilder {
    metrics.setFetchEvent(metrics.getFetchEvent() ?: FetchEvent())
    val feEvent: PerfEvent? = metrics.getFetchEvent()
    feEvent?.setStartTime(duration)

    return this
  }

  fun setAdFormat(format: String): PerfMetricsBuilder {
    metrics.setAdFormat(format)

    return this
  }

  /**
   * Each call replaces any earlier video-completed event.
   */
  fun recordEvent(resultType: ApsMetricsResult, duration: Long): PerfMetricsBuilder {
    val vcEvent = VideoCompletedEvent(resultType)
    vcEvent.setEndTime(duration)
    metrics.setVideoCompletedEvent(vcEvent)

    return this
  }

  /**
   * A null bidId leaves any earlier bid id unchanged.
   */
  fun setBidId(bidId: String?): PerfMetricsBuilder {
    bidId?.let {
      metrics.setBidId(bidId)
    }
    return this
  }

  fun setCorrelationId(corrId: String): PerfMetricsBuilder {
    metrics.setCorrelationId(corrId)

    return this
  }

  /**
   * Only BidEvent, VideoCompletedEvent and FetchEvent are stored, each replacing the one of its
   * kind; other PerfEvent types are ignored.
   */
  fun addEvent(perfMetricsEvent: PerfEvent): PerfMetricsBuilder {
    when (perfMetricsEvent) {
      is BidEvent       -> metrics.setBidEvent(perfMetricsEvent)
      is VideoCompletedEvent -> metrics.setVideoCompletedEvent(perfMetricsEvent)
      is FetchEvent  -> metrics.setFetchEvent(perfMetricsEvent)
    }
    return this
  }

  fun setMessage(message: String?): PerfMetricsBuilder {
    metrics.setMessage(message)

    return this
  }

  fun setTimestamp(timestamp: Long): PerfMetricsBuilder {
    metrics.setTimestampEvent(TimestampEvent(timestamp))

    return this
  }

  fun setSuccess(isSuccess: Boolean): PerfMetricsBuilder {
    metrics.setSuccess(isSuccess)

    return this
  }

  /**
   * A RuntimeException during serialisation is logged as fatal and gives null.
   */
  fun build(): JSONObject? {
    try {
      val metricItem: MetricsPayload = MetricsPayload(MetricsData(metrics))

      return MetricsEnvelope("funnel", this.getMetricType(), metricItem.toJson()).toJson()
    } catch (e: RuntimeException) {
      EventLogger.logEvent(
          APSEventSeverity.FATAL,
          APSEventType.EXCEPTION,
          "Error building the perf metrics object from builder",
          e)
      return null
    }
  }
}

/*
 * Wraps an ad's content view in a FrameLayout, fixes banner heights by size code, and measures how
 * long the wrapper stays visible. A visibility tracker created on attach opens and closes visible
 * spans and keeps the longest one. An app-wide stop event reports that duration without finishing.
 * Detaching stops the tracker and sends the final report. Observer registration follows attach and
 * detach, and finishTracking acts only after detach.
 */
package com.lanbelor.ads.view

import visibility.ViewVisibilityTracker as ImpressionTracker
import visibility.ViewabilityListener
import ads.reuse.Ad2 as Ad
import adunit.Banner as BannerAd
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.platform.AdConstants
import ads.info.AdVersionInfo
import com.renrafen.lib.tools.ToolUtils
import com.lanbelor.ads.analytics.ImpressionDurationTracker as AnalyticsReporter

/**
 * 广告视图容器
 * 1. 添加到窗口时创建 [ImpressionTracker]，从窗口移除时停止并释放
 * 2. 保存广告数据用来统计广告展示时长
 */
class AdViewWrapper @JvmOverloads constructor(
  context: Context,
  private val attrs: AttributeSet? = null,
  private val defStyleAttr: Int = 0,
  private val contentView: View?,
  private val ad: Ad,
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

  private var impressionTracker: ImpressionTracker? = null
  /**
   * Start of the open visible span in elapsedRealtime, or 0 while no span is open.
   */
  private var visibleStartTime = 0L
  /**
   * Longest single span seen, not a sum: spans of 2000 and 1500 ms leave 2000.
   */
  private var visibleDuration = 0L
  /**
   * A background report is sent only when visibleDuration exceeds this, so repeated stops without
   * a longer span send nothing.
   */
  private var reportedDuration = 0L
  /**
   * Set on detach and never cleared here; it silences background reports and lets finishTracking
   * run.
   */
  private var detached = false

  init {
    id = AdConstants.defaultCode
    this.contentView?.also { contentView ->
      layoutParams = contentView.layoutParams ?: run {
        val lp = LayoutParams(
          LayoutParams.MATCH_PARENT,
          if (ad is BannerAd) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        contentView.layoutParams = lp
        lp
      }
      addView(contentView)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    // Drops any span left open from an earlier attachment.
    visibleStartTime = 0L
    // finishTracking clears the tracker, so a later attach builds a new one.
    if (impressionTracker == null) {
      impressionTracker = ImpressionTracker(context)
      impressionTracker?.track(this, object : ViewabilityListener {

        override fun getMinVisiblePercent(): Int {
          return 50
        }

        override fun getMinVisibleMillis(): Int {
          return 1000
        }

        // Tracks for as long as the view is attached; the spans come from the changes below.
        override fun isRepeatable(): Boolean {
          return true
        }

        override fun onVisible() {
        }

        override fun onVisibilityChanged(view: View) {
          // The tracker reports each change, starting from not visible: a change while no span is
          // open means the view became visible.
          val visible = visibleStartTime == 0L
          // Only changes of this wrapper open or close a span.
          if (this@AdViewWrapper == view) {
            if (visible) {
              visibleStartTime = SystemClock.elapsedRealtime()
            } else {
              // E.g. a span from 10000 to 13500 ms gives 3500, replacing a stored 2000.
              val duration = SystemClock.elapsedRealtime() - visibleStartTime
              if (visibleStartTime > 0 && duration > visibleDuration) {
                visibleDuration = duration
              }
              visibleStartTime = 0L
            }
          }
        }
      })
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    // Must come before finishTracking, which does nothing unless detached is true.
    detached = true
    finishTracking()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var heightMeasureSpec = heightMeasureSpec
    // 横幅广告按尺寸类型固定高度
    if (ad is BannerAd) {
      // Size 1003 gets exactly 252 dp, and size 1001 gets 52 dp or, for platform 50002, the
      // AdVersionInfo height; any other size keeps the parent's spec.
      when (ad.getBannerSize()) {
        1003 -> {
          heightMeasureSpec = MeasureSpec.makeMeasureSpec(ToolUtils.dp2px(context, 252f), MeasureSpec.EXACTLY)
        }
        1001 -> {
          val height = if (ad.getAdPlatformId() == 50002) AdVersionInfo.getInstance().bannerHeight else ToolUtils.dp2px(context, 52f)
          heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  private fun onAppBackground() {
    if (detached) {
      return
    }
    // Counts the open span so far but leaves it open, so a later close can still extend it.
    if (visibleStartTime != 0L) {
      visibleDuration = visibleDuration.coerceAtLeast(SystemClock.elapsedRealtime() - visibleStartTime)
    }
    if (visibleDuration > 0 && visibleDuration > reportedDuration) {
      reportedDuration = visibleDuration
      // 因为退后台也会进入这里，所以只要上报展示时长，不要删除统计数据
      AnalyticsReporter.getInstance().recordImpression(ad, visibleDuration, false)
    }
  }

  fun finishTracking() {
    if (detached) {
      // 停止并移除曝光追踪
      impressionTracker?.stop()
      impressionTracker = null
      // 结算时长
      if (visibleStartTime != 0L) {
        // Counts a still-open span before the final report, which passes true where the background
        // report passes false.
        visibleDuration = visibleDuration.coerceAtLeast(SystemClock.elapsedRealtime() - visibleStartTime)
      }
      if (visibleDuration > 0) {
        AnalyticsReporter.getInstance().recordImpression(ad, visibleDuration, true)
        visibleDuration = 0L
      }
    }
  }
}

package com.lanbelor.ads.view

import impression.ImpressionTracker
import adapi.Ad
import adapi.BannerAd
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
import resources.AdViewIds
import adinfo.AdVersionInfo
import com.renrafen.lib.tools.ToolUtils
import com.lanbelor.ads.analytics.AnalyticsReporter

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

  /**
   * Holds the single live tracker; set when attached and cleared in finishTracking, so reattaching
   * creates a fresh one.
   */
  private var impressionTracker: ImpressionTracker? = null
  private var visibleStartTime = 0L
  private var visibleDuration = 0L
  private var reportedDuration = 0L
  private var detached = false

  init {
    id = AdViewIds.WRAPPER_ID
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
    // Reset so a start time left from an earlier attachment is never counted.
    visibleStartTime = 0L
    if (impressionTracker == null) {
      impressionTracker = ImpressionTracker(context)
      impressionTracker?.startTracking(this, object : ImpressionTracker.Listener {

        override fun getMinPercent(): Int {
          return 50
        }

        override fun getMinDurationMs(): Int {
          return 1000
        }

        override fun onVisibilityChanged(view: View, visible: Boolean) {
          if (this@AdViewWrapper == view) {
            if (visible) {
              visibleStartTime = SystemClock.elapsedRealtime()
            } else {
              val duration = SystemClock.elapsedRealtime() - visibleStartTime
              // A zero start means no visible span began; only the longest single span is kept,
              // not a sum of spans.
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
    // Must be set before finishTracking, which does nothing unless detached.
    detached = true
    finishTracking()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var heightMeasureSpec = heightMeasureSpec
    // 横幅广告按尺寸类型固定高度
    if (ad is BannerAd) {
      when (ad.getBannerSize()) {
        1003 -> {
          heightMeasureSpec = MeasureSpec.makeMeasureSpec(ToolUtils.dp2px(context, 252f), MeasureSpec.EXACTLY)
        }
        1001 -> {
          val height = if (ad.getPlatformId() == 50002) AdVersionInfo.getInstance().versionCode else ToolUtils.dp2px(context, 52f)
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
    // Going to background while visible closes the current span at this moment.
    if (visibleStartTime != 0L) {
      visibleDuration = visibleDuration.coerceAtLeast(SystemClock.elapsedRealtime() - visibleStartTime)
    }
    // Reports only when the duration grew since the last background report, so repeated stops do
    // not resend the same value.
    if (visibleDuration > 0 && visibleDuration > reportedDuration) {
      reportedDuration = visibleDuration
      // 因为退后台也会进入这里，所以只要上报展示时长，不要删除统计数据
      AnalyticsReporter.getInstance().reportDuration(ad, visibleDuration, false)
    }
  }

  /**
   * A no-op until the view is detached; visibleDuration is cleared after reporting, so a second
   * call sends nothing.
   */
  fun finishTracking() {
    if (detached) {
      // 停止并移除曝光追踪
      impressionTracker?.stopTracking()
      impressionTracker = null
      // 结算时长
      if (visibleStartTime != 0L) {
        visibleDuration = visibleDuration.coerceAtLeast(SystemClock.elapsedRealtime() - visibleStartTime)
      }
      if (visibleDuration > 0) {
        AnalyticsReporter.getInstance().reportDuration(ad, visibleDuration, true)
        visibleDuration = 0L
      }
    }
  }
}

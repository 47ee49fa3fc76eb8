/*
 * Wraps an ad's view in a FrameLayout, fixes the height of some banner sizes during measuring, and
 * measures how long the ad stays on screen. When attached, the wrapper observes the process
 * lifecycle and starts an AdViewableTracker. The tracker's callback stamps the start of each
 * visible period and keeps the longest one in mMaxImpressionDuration. That field is shared by
 * three paths: the callback, the ON_STOP handler and the detach path. ON_STOP reports the longest
 * duration with false, but only while attached and only if it has grown. Detaching destroys the
 * tracker and reports with true.
 */
package com.dorroto.sdk.amberadsdk.view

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
import com.renrafen.lib.tools.ToolUtils
import com.dorroto.sdk.amberadsdk.Constant
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.core.IBannerAd
import com.dorroto.sdk.amberadsdk.analytics.AdImpressionNBTracker
import com.dorroto.sdk.amberadsdk.analytics.impression.AdViewableTracker
import com.dorroto.sdk.amberadsdk.module.ModuleConfig
import kotlin.math.max

class AdViewWrapper @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    private val defStyleAttr: Int = 0,
    private val adView: View?,
    private val ad: IAd
) :
    FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var mMaxImpressionDuration: Long = 0
    private var mViewableTracker: AdViewableTracker? = null

    private var visibleTimeStamp: Long = 0
    private var mLastMaxImpressionDuration: Long = 0
    private var isDetachedFromWindow = false

    init {
        // Every wrapper gets the same id from Constant.WRAPPER_VIEW_ID.
        id = Constant.WRAPPER_VIEW_ID
        if (adView != null) {
            val params = adView.layoutParams
            if (params != null) {
                // The wrapper takes the ad view's own params object, so both views share one
                // instance.
                layoutParams = params
            } else {
                // With no params, the ad view fills the width and is centred. Banners also fill
                // the height, while other ads wrap their content.
                adView.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    if (ad is IBannerAd) LayoutParams.MATCH_PARENT else LayoutParams.WRAP_CONTENT
                )
                    .apply {
                        gravity = Gravity.CENTER
                    }
            }
            addView(adView)
        }
    }

    /**
     * Only the height spec is replaced, and only for two banner sizes. The width spec and every
     * other size pass the parent's specs through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val ad = ad
        var height = heightMeasureSpec
        if (ad is IBannerAd) {
            val bannerSize = ad.bannerSize
            if (bannerSize == 1001) {
                // For size 1001 the height is the configured adMobAdaptiveAdSizeHeight when the
                // platform id is 50002, otherwise 52 dp in pixels. Either way it is forced as an
                // EXACTLY spec.
                val adHeight: Int =
                    (if (ad.adPlatformId == 50002) {
                        ModuleConfig.getInstance().adMobAdaptiveAdSizeHeight
                    } else {
                        ToolUtils.dp2px(context, 52f)
                    })
                height = MeasureSpec.makeMeasureSpec(adHeight, MeasureSpec.EXACTLY)
            } else if (bannerSize == 1003) {
                val adHeight: Int? = ToolUtils.dp2px(context, 252f)
                height = MeasureSpec.makeMeasureSpec(adHeight as Int, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, height)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val lifecycle = ProcessLifecycleOwner.get().getLifecycle()
        lifecycle.addObserver(this)
        // A visible stamp left from before the view was attached is cleared, so that earlier time
        // is not counted.
        visibleTimeStamp = 0
        // A tracker is built only when none exists. tryTrackImpression destroys it and sets it
        // back to null.
        if (mViewableTracker == null) {
            mViewableTracker = AdViewableTracker(context).also { mViewableTracker = it }
            mViewableTracker?.addView(this, object : AdViewableTracker.IAmberImpression {
                override fun onViewableChanged(view: View, viewable: Boolean) {
                    // Callbacks for any view other than this wrapper are ignored.
                    if (this@AdViewWrapper != view) {
                        return
                    }
                    if (viewable) {
                        visibleTimeStamp = SystemClock.elapsedRealtime()
                    } else {
                        val duration = SystemClock.elapsedRealtime() - visibleTimeStamp
                        // The zero check skips a "hidden" event that had no earlier "visible"
                        // event. Example: visible at 10000 ms and hidden at 13500 ms gives 3500,
                        // which replaces a stored maximum of 2000.
                        if (visibleTimeStamp > 0 && duration > mMaxImpressionDuration) {
                            mMaxImpressionDuration = duration
                        }
                        visibleTimeStamp = 0
                    }
                }

                // These thresholds, 50 and 1000, are handed to the tracker through this callback
                // object.
                override fun getImpressionMinPercentageViewed(): Int {
                    return 50
                }

                override fun getImpressionMinTimeViewed(): Int {
                    return 1000
                }
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val lifecycle = ProcessLifecycleOwner.get().getLifecycle()
        lifecycle.removeObserver(this)
        isDetachedFromWindow = true
        // Leaving the window triggers the final report.
        tryTrackImpression()
    }

    // Reports the longest visible duration once the view has left the window
    private fun tryTrackImpression() {
        if (isDetachedFromWindow) {
            mViewableTracker?.destroy()
            mViewableTracker = null
            // If the ad is still visible at detach, the open period counts too. Example: visible
            // since 20000 ms and detached at 26000 ms gives 6000, which is kept if it beats the
            // stored maximum.
            if (visibleTimeStamp != 0L) {
                mMaxImpressionDuration = max(
                    mMaxImpressionDuration,
                    SystemClock.elapsedRealtime() - visibleTimeStamp
                )
            }
            if (mMaxImpressionDuration > 0) {
                AdImpressionNBTracker.instance
                    .trackImpression(ad, mMaxImpressionDuration, true)
                // The maximum is reset after reporting, so a repeated call reports nothing.
                mMaxImpressionDuration = 0
            }
        }
    }

    /**
     * Runs when the whole process moves to the background, not when a single activity stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackground() {
        if (!isDetachedFromWindow) {
            if (visibleTimeStamp != 0L) {
                mMaxImpressionDuration = max(
                    mMaxImpressionDuration,
                    SystemClock.elapsedRealtime() - visibleTimeStamp
                )
            }
            // A duration is reported only if it beats the last background report. Example: 3000 is
            // reported; a later stop still at 3000 is skipped; 5000 is reported.
            if (mMaxImpressionDuration > 0 && mMaxImpressionDuration > mLastMaxImpressionDuration) {
                mLastMaxImpressionDuration = mMaxImpressionDuration
                AdImpressionNBTracker.instance
                    .trackImpression(
                        ad,
                        mMaxImpressionDuration,
                        false
                    )
            }
        }
    }

}

/*
 * Reports a native ad's first qualifying impression to the ad listener by registering the rendered
 * view with an impression tracker and turning the tracker's recorded callback into onAdShow.
 */
package com.dorroto.sdk.amberadsdk.natived.base

import android.view.View

import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionInterface
import com.dorroto.sdk.amberadsdk.analytics.impression.AmberImpressionTracker

abstract class AbsAdRender<T : AmberNativeAdImpl>(val listener: INativeAdListener<T>) : AmberAdRender<T> {
    /**
     * impression won't record duplicate.
     */
    private var hasImpression = false

    /**
     * Only the first call on a render instance does anything, because the flag is set before the
     * tracker is registered. The tracker gets thresholds of 50 and 1000 and is told that no
     * impression has been recorded yet.
     */
    final override fun setRecordImpression(view: View, nativeAd: T) {
        if (hasImpression) return
        hasImpression = true

        val report = AmberImpressionTracker(view.context)
        report.addView(view, object : AmberImpressionInterface {
            override fun getImpressionMinPercentageViewed(): Int {
                return 50
            }

            override fun getImpressionMinTimeViewed(): Int {
                return 1000
            }

            override fun isImpressionRecorded(): Boolean {
                return false
            }

            override fun recordImpression(view: View) {}

            override fun setImpressionRecorded() {
                listener.onAdShow(nativeAd)
            }
        })
    }
}

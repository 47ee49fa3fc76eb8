/*
 * Float-ad manager built on BaseAdManger. It creates float-ad controllers and supports
 * returnAdImmediately, which is kept in a flag and passed to the load strategy when that strategy
 * is a parallel adapter. The call reaches the adapter either at once or when the strategy is
 * created later.
 */
package com.dorroto.sdk.amberadsdk.manager

import android.content.Context

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy
import com.dorroto.sdk.amberadsdk.ad.core.IFloatAd
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFloatAdListener
import com.dorroto.sdk.amberadsdk.ad.manager.BaseAdManger
import com.dorroto.sdk.amberadsdk.ad.options.FloatAdOptions
import com.dorroto.sdk.amberadsdk.data.AdData
import com.dorroto.sdk.amberadsdk.excetion.AdException

class AmberFloatAdManagerImpl(context: Context, amberAppId: String, amberPlacementId: String,
                              listener: IAdListener<*>) : BaseAdManger(context, 8, amberAppId,
        amberPlacementId, listener), IAmberFloatAdManager {
    private var isReturnAdImmediately = false
    private var mParallelAdapter: IParallelAdapter<*, *>? = null

    @Throws(AdException::class)
    override fun createAdController(context: Context, adStep: Int, adLoadMethod: Int, amberAppId: String, adData: AdData, listener: IAdListener<*>): IAdController {
        // Options are passed only when they are FloatAdOptions, otherwise null; the listener is
        // cast to the float type unchecked.
        return AdFactory.createFloatAdController(context, adStep, adLoadMethod, amberAppId,
                adData, listener as IFloatAdListener<IFloatAd>, mAdOptions as? FloatAdOptions)
    }

    /**
     * Replays an earlier returnAdImmediately. Example: the call comes before requestAd, so
     * mParallelAdapter is still null and only the flag is set; once a parallel strategy is created
     * here, the call is made on it.
     */
    override fun afterCreateAdLoadStrategy(strategy: IAdLoadProcessStrategy<*, *>?) {
        super.afterCreateAdLoadStrategy(strategy)
        if (strategy is IParallelAdapter<*, *>) {
            mParallelAdapter = strategy as IParallelAdapter<*, *>
            if (isReturnAdImmediately && mParallelAdapter != null) {
                mParallelAdapter!!.returnAdImmediately()
            }
        }
    }

    @Synchronized
    override fun returnAdImmediately() {
        // The flag is set first so that a strategy created later still receives the call.
        isReturnAdImmediately = true
        if (mParallelAdapter != null) {
            mParallelAdapter!!.returnAdImmediately()
        }
    }

}

/*
 * Base for float ads that takes the listener from the config as a float-ad listener. It builds one
 * analytics adapter from the config and the ad's ids, and exposes it through IAdAnalytics.
 */
package com.dorroto.sdk.amberadsdk.float_

import android.content.Context

import com.dorroto.sdk.amberadsdk.ad.IAdAnalytics
import com.dorroto.sdk.amberadsdk.ad.config.FloatAdConfig
import com.dorroto.sdk.amberadsdk.ad.core.IFloatAd
import com.dorroto.sdk.amberadsdk.ad.listener.core.IFloatAdListener
import com.dorroto.sdk.amberadsdk.analytics.AdEventAnalyticsAdapter
import com.dorroto.sdk.amberadsdk.float_.base.AbstractFloatAd

abstract class AbsFloatAd(context: Context, adConfig: FloatAdConfig) :
  AbstractFloatAd(context, adConfig), IAdAnalytics {

  protected val mAdListener: IFloatAdListener<IFloatAd>

  /**
   * Volatile, so a value written from a callback thread is seen by other threads.
   */
  @Volatile
  protected var hasCallback: Boolean = false

  protected val mAnalyticsAdapter: AdEventAnalyticsAdapter

  init {
    // An unchecked cast: the generic type is not verified, but a listener that is not an
    // IFloatAdListener at all throws here.
    mAdListener = adConfig.listener as IFloatAdListener<IFloatAd>
    mAnalyticsAdapter = AdEventAnalyticsAdapter(
      adConfig.adStep,
      mAdPlatformId,
      mAmberAppId,
      mAmberPlacementId,
      mSdkAppId,
      mSdkPlacementId,
      5,
      adConfig.adLoadMethod,
      weakRefContext
    )
  }

  override fun getAnalyticsAdapter(): AdEventAnalyticsAdapter {
    return mAnalyticsAdapter
  }

}

/*
 * Base for float ads that reads the config's options once at construction and keeps them only when
 * they are FloatAdOptions, else null.
 */
package com.dorroto.sdk.amberadsdk.float_.base

import android.content.Context

import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd
import com.dorroto.sdk.amberadsdk.ad.config.FloatAdConfig
import com.dorroto.sdk.amberadsdk.ad.core.IFloatAd
import com.dorroto.sdk.amberadsdk.ad.options.FloatAdOptions

abstract class AbstractFloatAd(context: Context, adConfig: FloatAdConfig) :
  AbstractAd(context, adConfig), IFloatAd {

  protected val mFloatAdOptions: FloatAdOptions?

  init {
    mFloatAdOptions = floatAdOptions
  }

  /**
   * A getter with no backing field, so the init block above may read it even though it is declared
   * later.
   */
  private val floatAdOptions: FloatAdOptions?
    get() {
      val adOptions = adConfig.adOptions
      return adOptions as? FloatAdOptions
    }
}

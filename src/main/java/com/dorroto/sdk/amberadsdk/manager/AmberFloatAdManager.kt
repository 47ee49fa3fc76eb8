/*
 * Public entry point for float ads. At construction it asks the SDK's manager factory for the real
 * manager, passing a transformed listener, then forwards every call to that delegate.
 */
package com.dorroto.sdk.amberadsdk.manager

import android.app.Activity

import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference
import com.dorroto.sdk.amberadsdk.ad.options.FloatAdOptions
import com.dorroto.sdk.amberadsdk.float_.base.AmberFloatAdListener
import com.dorroto.sdk.amberadsdk.manager.listenertranformer.AdListenerTransformerFactory

class AmberFloatAdManager(
  private val activity: Activity,
  private val appId: String,
  private val unitId: String,
  private val listener: AmberFloatAdListener
) : IResourceReference {

  /**
   * Created eagerly through the SDK singleton's factory, so the SDK instance is reached as soon as
   * this object is built.
   */
  private var mAdManager: IAmberFloatAdManager =
    AmberAdSdk.getInstance().adManagerFactory.createAmberFloatAdManager(
      activity, appId, unitId,
      AdListenerTransformerFactory.transformFloatAdListener(listener)
    )

  fun withAdOptions(adOptions: FloatAdOptions) {
    mAdManager.withAdOptions(adOptions)
  }

  fun setDisablePlatform(disablePlatform: IntArray) {
    mAdManager.setDisablePlatforms(disablePlatform)
  }

  /**
   * 请求广告
   */
  fun requestAd() {
    mAdManager.requestAd()
  }

  /**
   * 立刻返回已加载的广告
   */
  fun returnAdImmediately() {
    // The delegate remembers this call, so it takes effect even before loading has started.
    mAdManager.returnAdImmediately()
  }

  /**
   * 销毁广告加载器
   */
  override fun destroy() {
    // Destroying the delegate releases the loader; this is the IResourceReference cleanup hook.
    mAdManager.destroy()
  }
}

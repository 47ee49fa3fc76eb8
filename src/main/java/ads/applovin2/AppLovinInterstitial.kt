/*
 * Wraps a MAX interstitial as a BaseInterstitialAd. loadAd reports the start to the delegate and
 * tracker and asks the SDK to load; the SDK then answers through adListener, which passes the
 * first load result to the delegate and passes display, click, close and display-failure events to
 * callback and the trackers. Kotlin runs property initializers and init in source order, so
 * configureDynamicBid runs after interstitialAd and adListener exist and attaches the listener
 * plus any owner amount. loadCallbackFired is state shared by both load callbacks.
 */
package ads.applovin2

import ad.track.AdEventReporter
import ad.tracking.AdEventTracker
import ad.tracking.AdLifecycleListener
import android.app.Activity
import applovin.AppLovinController
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lanbelor.ads.utils.LogUtils
import ads.callback2.AmountSource
import ads.controller.AdController
import ads.error.AdError2
import interstitial.BaseInterstitialAd
import networks.AdNetworkReporter

class AppLovinInterstitial(ownerController: AdController) : BaseInterstitialAd(ownerController),
  AdLifecycleListener {

  /**
   * Records requested, filled, impression and click events for this ad; getEventTracker returns
   * this same instance.
   */
  val mAdTrackListener = AdEventTracker(context, this)
  /**
   * Built once at construction from the base class's placement id and activity.
   */
  val interstitialAd = MaxInterstitialAd(effectiveSdkPlacementId, activity)

  override fun isReady() = interstitialAd.isReady

  /**
   * Destroys the SDK ad first, then lets the base class run its own teardown.
   */
  override fun destroyAd() {
    interstitialAd.destroy()
    onAdDestroyed()
  }


  override fun showAd(activity: Activity) {
    interstitialAd.showAd(activity)
  }


  /**
   * The start is reported to the delegate and tracker before the SDK load begins; the result comes
   * back only through adListener.
   */
  fun loadAd() {
    delegate.onAdStart(this)
    mAdTrackListener.markRequested(this)
    interstitialAd.loadAd()
  }

  val adListener: MaxAdListener = object : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {
      // only the first load result is reported
      if (loadCallbackFired) {
        return
      }

      LogUtils.logFine("AppLovinInterstitialAd -> MaxAd: revenue = ${ad.revenue}")

      // owner must be an AppLovinController here, or the cast throws ClassCastException.
      AppLovinController.onMaxAdLoaded(
        this@AppLovinInterstitial,
        owner as AppLovinController,
        ad
      )

      // The flag is set before the delegate is notified, so a later load success or failure for
      // this instance returns early.
      loadCallbackFired = true
      delegate.onAdLoadSuccess(this@AppLovinInterstitial)
      mAdTrackListener.markFilled(this@AppLovinInterstitial)
    }

    // Shares the flag with onAdLoaded, so once either load callback has fired, the other is
    // ignored.
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
      if (loadCallbackFired) {
        return
      }

      loadCallbackFired = true
      delegate.onAdLoadFailure(
        this@AppLovinInterstitial,
        AdError2.create(this@AppLovinInterstitial, error.code, error.message)
      )
    }

    // One display is reported four ways: to callback, the tracker, the shared reporter and the
    // network reporter with the serving network's name.
    override fun onAdDisplayed(ad: MaxAd) {
      callback.onAdShow(this@AppLovinInterstitial)
      mAdTrackListener.trackImpression(this@AppLovinInterstitial)
      AdEventReporter.getInstance().addImpression(this@AppLovinInterstitial)

      AdNetworkReporter.reportImpression(this@AppLovinInterstitial, ad.networkName)
    }

    override fun onAdHidden(ad: MaxAd) {
      callback.onAdClose(this@AppLovinInterstitial)
    }

    override fun onAdClicked(ad: MaxAd) {
      callback.onAdClick(this@AppLovinInterstitial)
      mAdTrackListener.trackClick(this@AppLovinInterstitial)
    }

    // Display failures go to callback, not the delegate, and they leave loadCallbackFired
    // unchanged.
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
      callback.onAdError(
        this@AppLovinInterstitial,
        AdError2.create(this@AppLovinInterstitial, error.code, error.message)
      )
    }
  }

  init {
    configureDynamicBid()
  }

  override fun getEventTracker(): AdEventTracker
  {
    return mAdTrackListener
  }
  /**
   * owner must be an AmountSource, or the cast throws. With a null amount, only the listener is
   * set; an amount of 1.5 is passed as the string "1.5".
   */
  fun configureDynamicBid() {
    interstitialAd.setListener(adListener)
    (owner as AmountSource).amount?.let {
      val doubleValue = it.toDouble()
      interstitialAd.setExtraParameter("jC7Fp", doubleValue.toString())
      LogUtils.logFine("ApplovinDynamicBid---> InterstitialAd set eCPM: %f".format(doubleValue))
    }
  }
}

/*
 * Wraps a Facebook RewardedVideoAd behind the SDK's reward-video base class. At construction it
 * makes one load-config builder and attaches one listener. That listener turns Facebook callbacks
 * into calls on the SDK ad listener, the tracking listener and the analytics adapter. Every load
 * goes through loadAd(bid), and only the first load result is reported, guarded by hasCallback.
 */
package com.dorroto.sdk.amberadsdk.facebook.reward_video

import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.value.EcpmUtil
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

class FBRewardVideoAd(context: Context, adConfig: RewardAdConfig) :
  AmberRewardVideoAdImpl(context, adConfig) {

  /**
   * Property initializers and init blocks run in declaration order, so this ad exists before the
   * init block below calls buildLoadAdConfig on it.
   */
  private val mRewardedVideoAd: RewardedVideoAd = RewardedVideoAd(appContext, sdkPlacementId)
  /**
   * The same builder is kept and built again on every load, so the listener attached in init
   * serves every request.
   */
  private val mAdLoadConfigBuilder: RewardedVideoAd.RewardedVideoAdLoadConfigBuilder

  /**
   * Left empty because all setup happens in the init block.
   */
  override fun initAd() {}

  init {
    val builder = mRewardedVideoAd.buildLoadAdConfig()
    mAdLoadConfigBuilder = builder
    AmberAdLog.v("FBRewardVideoAd initAd placementId = " + mSdkPlacementId)
    mAdLoadConfigBuilder.withAdListener(object : RewardedVideoAdListener {

      override fun onAdLoaded(ad: Ad?) {
        // Whichever of onAdLoaded or onError arrives first sets the flag; the other, or a repeat,
        // is then ignored.
        if (!hasCallback) {
          hasCallback = true
          mAdListener.onAdLoadSuccess(this@FBRewardVideoAd)
          mAdTrackListener.onAdLoadSuccess(this@FBRewardVideoAd)
        }
      }

      override fun onError(ad: Ad?, error: AdError) {
        if (!hasCallback) {
          hasCallback = true
          // The SDK's own AdError carries Facebook's code and message; it is fully qualified
          // because the imported name AdError means the Facebook class.
          mAdListener.onAdLoadFailure(
            com.dorroto.sdk.amberadsdk.ad.error.AdError.create(
              this@FBRewardVideoAd, error.errorCode, error.errorMessage
            )
          )
          mAnalyticsAdapter.sendAdError(error.errorMessage)
        }
      }

      // The impression doubles as the video-start signal and also triggers impression tracking and
      // the ad-value report.
      override fun onLoggingImpression(ad: Ad?) {
        mAdListener.onRewardVideoStarted(this@FBRewardVideoAd)
        mAdTrackListener.onAdImpression(this@FBRewardVideoAd)
        EcpmUtil.trySendUserAdValue(this@FBRewardVideoAd)
      }

      // Completion is reported as completed first, then as rewarded.
      override fun onRewardedVideoCompleted() {
        mAdListener.onRewardVideoCompleted(this@FBRewardVideoAd)
        mAdListener.onRewarded(this@FBRewardVideoAd)
      }

      override fun onAdClicked(ad: Ad?) {
        mAdListener.onAdClick(this@FBRewardVideoAd)
        mAdTrackListener.onAdClick(this@FBRewardVideoAd)
      }

      // Closing goes only to the ad listener, not to the tracking listener.
      override fun onRewardedVideoClosed() {
        mAdListener.onAdClosed(this@FBRewardVideoAd)
      }

    })
  }

  override fun loadAd() {
    loadAd("")
  }

  fun loadAdWithBid(bid: String) {
    loadAd(bid)
  }

  fun loadAd(bid: String?) {
    mAdListener.onAdRequest(this@FBRewardVideoAd)
    // A null or empty bid skips withBid, so the request is built without a bid.
    if (!TextUtils.isEmpty(bid)) {
      mAdLoadConfigBuilder.withBid(bid)
    }
    mRewardedVideoAd.loadAd(mAdLoadConfigBuilder.build())
    // The tracking listener hears of the request only after loadAd has been handed the built
    // config.
    mAdTrackListener.onAdRequest(this@FBRewardVideoAd)
  }

  /**
   * A loaded ad that Facebook has since invalidated counts as not ready.
   */
  override fun isAdLoad(): Boolean =
    mRewardedVideoAd.isAdLoaded && !mRewardedVideoAd.isAdInvalidated

  override fun showAd() {
    mRewardedVideoAd.show()
  }

  override fun destroyAd() {
    mRewardedVideoAd.destroy()
    notifyAdDestroy()
  }
}

/*
 * Wraps one placement's ad loader for interstitials and relays its events to a ChannelAdListener.
 * loadAd builds a fresh AdLoader from cacheConfig, whose strategy and enabled flag come from
 * setUseCache and whose neighboring URLs come from updatePlatforms, so those setters take effect
 * only on the next loadAd. show asks the loader to present with the scene tag from setScene and
 * reports success through the triggered flag that onVisibilityChanged sets. Click, close and
 * impression events are forwarded with a null ad.
 */
package ad.flutter.view

import android.app.Activity
import android.util.Log
import ads.action.AdActionListener
import ads.callback.AdActivityHandler
import ads.converter.ListenerConverter
import ads.preload.FlagRateRequest
import ads.listener.AdEventListener
import ads.listener.AdLoader
import ads.reuse.Ad2
import com.lanbelor.ads.loader.CacheStrategy
import com.lanbelor.ads.utils.ActivityLifeAware

class InterstitialCache(private val callback: ChannelAdListener, private val placementId: String) : AdCache, AdEventListener,
    AdActionListener {

    private var destroyed: Boolean = false
    private var adLoader: AdLoader? = null
    private val logTag = "InterstitialCache"
    private val cacheConfig: FlagRateRequest.FlagRateRequestBuilder = FlagRateRequest.FlagRateRequestBuilder()
    private var samePlacementOnly: Boolean = false

    override fun show(activity: Activity?): Boolean {
        Log.w(logTag, "InterstitialCache try show ad")
        // With no activity passed and no current one, returns false without reporting a close.
        val foreground = activity ?: ActivityLifeAware.getCurrentActivity()
        if (foreground == null) return false
        adLoader?.run {
            showAd(foreground,sceneTag,this@InterstitialCache)
        }
        // The result is whatever onVisibilityChanged last set, since loadAd resets it to false; a
        // false result, including when no loader exists, is reported to the callback as a close.
        Log.w(logTag, "InterstitialCache try show ad result is $triggered")
        if (!triggered){
            callback.onAdClosed(null)
        }
        return triggered
    }


    override fun onWinnerAdLoaded(ad: Ad2): Boolean {
        Log.w(logTag, "InterstitialCache onWinnerAdLoaded")
        // After destroy, winners are dropped and nothing reaches the callback.
        if (destroyed) return false
        // Ads that are not AdActivityHandler are not reported at all.
        if (ad is AdActivityHandler) {
            callback.onAdLoaded(ListenerConverter.toInterstitialAd(ad))
        }
        // Returns false for every ad, showable or not.
        return false
    }



    private var sceneTag: String? = null

    override fun loadAd(activity: Activity?) {
        val foreground = activity ?: ActivityLifeAware.getCurrentActivity()
        if (foreground == null) return
        Log.w(logTag, "InterstitialCache loadAd")
        // SamePlacement follows setUseCache(true); otherwise SameFormat.
        cacheConfig.setCacheStrategy(if (samePlacementOnly) CacheStrategy.SamePlacement else CacheStrategy.SameFormat)
        triggered = false
        val adLoader = AdLoader(placementId, cacheConfig.build())
        adLoader.setEventListener(this)
        this.adLoader = adLoader
        val needWaitingWinner = adLoader.load(foreground)
        // When load reports no winner to wait for, a null ad is reported as loaded right away.
        if (!needWaitingWinner) {
            callback.onAdLoaded(null)
        }
    }

    private var triggered = false

    override fun onVisibilityChanged(isVisible: Boolean) {
        triggered = isVisible
        Log.w(logTag, "InterstitialCache onTrigger $isVisible")
    }

    /**
     * With the loader gone, isLoaded is false and show has nothing to present.
     */
    override fun destroy() {
        this.destroyed = true
        adLoader = null
    }

    override fun setScene(sceneTag: String?) {
        this.sceneTag = sceneTag
    }

    override fun setUseCache(samePlacement: Boolean) {
        this.samePlacementOnly = samePlacement
        this.cacheConfig.setEnabled(samePlacement)
    }

    override fun setDisablePlatforms(blocked: List<*>?): Boolean {
        return false
    }

    override fun updatePlatforms(blocked: MutableList<Any?>?) {
        cacheConfig.setNeighboringUrls(blocked)
    }

    override fun onAdShow() {
        Log.w(logTag, "InterstitialCache onAdFailedToShow")
    }

    override fun isLoaded(): Boolean {
        // Zero before the first loadAd or after destroy.
        return (adLoader?.count() ?: 0) > 0
    }

    override fun onAdClick() {
        Log.w(logTag, "InterstitialCache onAdClick")
        callback.onAdClicked(null)
    }

    override fun onAdClose() {
        Log.w(logTag, "InterstitialCache onAdClose")
        callback.onAdClosed(null)
    }

    override fun onAdImpression() {
        Log.w(logTag, "InterstitialCache onAdImpression")
        callback.onAdImpression(null)
    }
}

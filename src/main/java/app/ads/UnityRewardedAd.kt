/*
 * Starts a Unity ad load after checking its preconditions in order: activity, then app id, then
 * placement id. The first one missing fails the load with its own message and stops. Only ad type
 * 3 goes on; it is handed to a new UnityInterstitialAd that loads on this object's behalf.
 */
package app.ads

import android.text.TextUtils
import ads.config.AdConfig
import ads.controller.BaseAd
import ads.error.AdError2
import ads.names.AdFormatNames
import ads.names.PlatformNames
import ads.request.ChainAdRequest
import com.lanbelor.ads.utils.LogUtils
import app.ads.unity.UnityInterstitialAd

class UnityRewardedAd(adManager: ChainAdRequest, adConfig: AdConfig) : BaseAd(adManager, adConfig) {

    override fun loadAd() {
        val activity = activity
        if (activity == null) {
            adListener.onAdLoadFailure(this, AdError2.create(this, "activity is null"))
            return
        }
        if (TextUtils.isEmpty(sdkAppId)) {
            LogUtils.logWarning(AdFormatNames.getName(adTypeId) + " " + PlatformNames.getName(adPlatformId) + " appId is null.")
            adListener.onAdLoadFailure(this, AdError2.create(this, "appId is null"))
            return
        }
        if (TextUtils.isEmpty(sdkPlacementId)) {
            LogUtils.logWarning(AdFormatNames.getName(adTypeId) + " " + PlatformNames.getName(adPlatformId) + " placementId is null.")
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"))
            return
        }
        // Any other ad type fails at once, with the unsupported id in the message.
        when (adTypeId) {
            3 -> {
                // A fresh UnityInterstitialAd is created on every call, and this class keeps no
                // reference to it.
                val unityInterstitialAd = UnityInterstitialAd(this)
                unityInterstitialAd.loadAd()
            }
            else -> adListener.onAdLoadFailure(this, AdError2.create(this, "Don't support " + "AdTypeId:" + adTypeId + "."))
        }
    }
}

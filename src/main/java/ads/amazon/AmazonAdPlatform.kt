/*
 * Registers the Amazon APS platform with the ad SDK and builds its ad controllers. init resolves
 * an app key, sets APS logging and testing from the SDK test flag, and registers with
 * AdRegistration before reporting success. createAd hands each config to AmazonBiddingAd, and in
 * test mode gives type 2 banner configs a test slot id.
 */
package ads.amazon

import android.content.Context
import android.text.TextUtils
import com.amazon.device.ads.AdRegistration
import com.lanbelor.ads.AbstractAdPlatformCreator
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.utils.AdUtils2
import ad.config.AdConfigManager
import ads.request.ChainAdRequest
import ads.config.AdConfig
import ads.config.BannerAdConfig
import ads.controller.AdController
import ads.error.AdError2

class AmazonAdPlatform : AbstractAdPlatformCreator() {
    override fun getVersionCode() =
        AdUtils2.getMetaDataInt("LIB_AD_AMAZON_VERSION_CODE")

    override fun getName() = "amazon"

    override fun getPlatformCode() = 50030

    public override fun init(context: Context, appKey: String?) {
        // Only a null key triggers the lookup by platform code; an empty string passed in is kept
        // and then fails the check below with NO_APP_ID.
        val realAppKey = appKey ?: AdConfigManager.getInstance().getAppIdByPlatform(getPlatformCode())
        if (TextUtils.isEmpty(realAppKey)) {
            notifyInitFailed(AdError2.NO_APP_ID)
            return
        }
        AdRegistration.enableLogging(AmberAdSdk.getInstance().isTestAd)
        AdRegistration.enableTesting(AmberAdSdk.getInstance().isTestAd)
        try {
            AdRegistration.getInstance(
                if (AmberAdSdk.getInstance().isTestAd) "YOUR_APS_TEST_APP_KEY" else realAppKey,
                context
            )
        } catch (e: IllegalArgumentException) {
        }
        notifyInitSucceeded()
    }

    override fun createAd(adManager: ChainAdRequest, adConfig: AdConfig): AdController? {
        var config = adConfig
        if (AmberAdSdk.getInstance().isTestAd && config.adTypeId == 2) {
            // In test mode the banner is requested with the APS test slot for its size
            val appKey: String =
                if ((config as BannerAdConfig).bannerSize == 1003) {
                    "YOUR_APS_TEST_SLOT_ID_MEDIUM_RECTANGLE"
                } else {
                    "YOUR_APS_TEST_SLOT_ID_BANNER"
                }
            // The rebuilt config keeps the same banner size and takes the test slot as its
            // sdkPlacementId: bannerSize 1003 gets the medium rectangle slot, and any other size
            // gets the banner slot.
            config = BannerAdConfig.newBuilder(config).setBannerSize(config.bannerSize).build()
            config.sdkPlacementId = appKey
        }
        try {
            return AmazonBiddingAd(adManager, config)
        } catch (ignored: AdException) {
        }
        // Reached only when AmazonBiddingAd throws AdException, so the caller gets null instead of
        // a controller.
        return null
    }
}

/*
 * Registers Fyber with the SDK's platform creator registry, where it builds FyberAd adapters,
 * initializes the Inneractive SDK and passes consent settings on to it. In test-ad mode,
 * buildAdapter and startInit both swap the configured ids for test ids before they use them.
 * startInit hands the SDK's init callback to handleInitStatus, which reports the outcome through
 * notifyInitSucceeded or notifyInitFailed. FyberAd reads that outcome through getInstance and
 * isInitializedSuccess.
 */
package ads.fyber

import android.content.Context
import android.text.TextUtils
import com.renrafen.lib.statistical.StatisticalManager
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener.FyberInitStatus
import com.lanbelor.ads.AbstractAdPlatformCreator
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.utils.AdUtils2
import ads.controller.AdController
import ads.request.ChainAdRequest
import ad.config.AdConfigManager
import ads.config.AdConfig
import ads.config.AdConfigs
import ads.config.AdSettings
import ads.config.InterstitialAdConfig
import ads.error.AdError2

class FyberAdPlatformCreator : AbstractAdPlatformCreator() {
    /**
     * getInstance looks this creator up in adPlatformCreators under this same id.
     */
    override fun getPlatformId(): Int = 50028

    override fun getName(): String = "fyber"

    override fun getSdkVersionCode(): Int {
        // Read from manifest meta-data under this key through AdUtils2.
        return AdUtils2.getMetaDataInt("LIB_AD_FYBER_VERSION_CODE")
    }

    override fun buildAdapter(adManager: ChainAdRequest, config: AdConfig): AdController? {
        var config = config
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Test mode rebuilds the config with the builder that matches its type id; ids other
            // than 2, 3 and 4 pass through unchanged.
            config = when (config.adTypeId) {
                4 -> AdConfigs.ConfigBuilder(config).setAppId("<FYBER_TEST_APP_ID>")
                    .setPlacementId("<FYBER_TEST_PLACEMENT_ID>").config

                3 -> InterstitialAdConfig.newBuilder(config).setAppId("<FYBER_TEST_APP_ID>")
                    .setPlacementId("<FYBER_TEST_PLACEMENT_ID>").config

                // The cast expects a type-2 config to be AdSettings; bannerSize 1003 gets its own
                // test placement and every other size gets the default one.
                2 -> AdSettings.newBuilder(config).setAppId("<FYBER_TEST_APP_ID>")
                    .setPlacementId(
                        if ((config as AdSettings).bannerSize == 1003) "<FYBER_TEST_LAYOUT_1003_PLACEMENT_ID>" else "<FYBER_TEST_DEFAULT_LAYOUT_PLACEMENT_ID>"
                    ).config

                else -> config
            }
        }
        // An AdException from the FyberAd constructor is swallowed, so the caller gets null
        // instead of an adapter.
        try {
            return FyberAd(adManager, config)
        } catch (e: AdException) {
        }
        return null
    }

    override fun startInit(context: Context, key: String?) {
        var key = key
        // Test mode overrides any passed key. Otherwise a null or empty key falls back to the app
        // id configured for this platform. If that is empty too, init fails with NO_APP_ID and the
        // SDK is never called.
        if (AmberAdSdk.getInstance().isTestAd()) {
            key = "<FYBER_TEST_APP_ID>"
        }
        if (TextUtils.isEmpty(key)) {
            key = AdConfigManager.getInstance().getAppIdByPlatform(platformId)
        }
        if (TextUtils.isEmpty(key)) {
            notifyInitFailed(AdError2.NO_APP_ID)
        } else {
            // The outcome arrives later through the lambda, so success or failure is reported only
            // once the SDK calls back.
            InneractiveAdManager
                .initialize(
                    context,
                    key
                ) { status -> handleInitStatus(status) }
        }
    }

    /**
     * GDPR consent is passed straight through. For the US privacy string, an opt-out takes
     * priority over the doNotSellRegion check, and a region value other than 1 falls to the last
     * string.
     */
    override fun setConsentStatus(context: Context, canProcessPersonalData: Boolean, optOutSale: Boolean) {
        InneractiveAdManager.setGdprConsent(canProcessPersonalData)
        if (optOutSale) {
            InneractiveAdManager.setUSPrivacyString("1YYN")
        } else {
            if (1 == StatisticalManager.getInstance().doNotSellRegion) {
                InneractiveAdManager.setUSPrivacyString("1YNN")
            } else {
                InneractiveAdManager.setUSPrivacyString("1---")
            }
        }
    }

    private fun handleInitStatus(status: FyberInitStatus) {
        // Any status other than SUCCESSFULLY is a failure whose error carries the status name.
        if (status == FyberInitStatus.SUCCESSFULLY) {
            notifyInitSucceeded()
        } else {
            notifyInitFailed(AdError2.create(status.name))
        }
    }

    /** Whether the SDK has reported a successful init (FyberAd starts it once more otherwise). */
    val isInitializedSuccess: Boolean
        get() = mInit

    companion object {
        /**
         * A missing or differently typed entry under this id makes the cast throw.
         */
        fun getInstance(): FyberAdPlatformCreator {
            //return the instance of the FyberAdPlatformCreator class from ads platform creators.
            return AmberAdSdk.getInstance().adPlatformCreators[50028] as FyberAdPlatformCreator
        }
    }
}

package ads.metrics

import ad.base.AdHelper
import ad.config.RemoteConfigHelper
import ads.names.PlatformNames
import com.lanbelor.ads.utils.EventLogger
import com.renrafen.lib.statistical.bean.AdRevenueBean

/**
 * Reports the revenue of one shown ad to the attribution SDK (EventLogger.trackAdRevenue2): the
 * network's name, the value of the impression (eCPM / 1000) and the network's unit id.
 */
class ImpressionReporter {

    fun report(ad: AdHelper) {
        // As in AdEventReporter: with real eCPM switched on, a paid eCPM (>= 0) replaces the
        // configured one; zero or less gives 0.
        var ecpm = ad.ecpm
        if (RemoteConfigHelper.isRealEcpmUsed() && ad.getRawEcpm() >= 0) {
            ecpm = ad.getRawEcpm()
        }
        val revenue = if (ecpm > 0) ecpm / 1000 else 0.0
        EventLogger.trackAdRevenue2(AdRevenueBean(PlatformNames.getName(ad.adPlatformId), revenue, ad.sdkPlacementId))
    }

    companion object {
        @JvmField
        val instance = ImpressionReporter()
    }
}

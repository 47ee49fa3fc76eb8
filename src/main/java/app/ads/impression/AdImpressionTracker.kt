/*
 * Reports an ad's impression and value once per tracker, whichever of the impression callback or
 * the paid-value callback first claims the shared flag. When real eCPM use is on, the impression
 * report waits for a paid event or a remote-configured timeout. Otherwise the impression is
 * reported at once and only the value tracking is deferred. The flag is never reset, so
 * trackLibAdValue runs at most once per instance.
 */
package app.ads.impression

import ad.tracking.AdEventTracker
import com.google.android.gms.ads.AdValue
import com.lanbelor.ads.utils.LogUtils
import com.lanbelor.ads.utils.AdCoroutineScope
import ad.config.RemoteConfigHelper
import ad.base.AdHelper
import ads.metrics.ImpressionReporter
import ad.track.AdEventReporter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdImpressionTracker(private val adTrackListenerImpl: AdEventTracker) {

    // Shared by the impression and paid-event paths so the tracking runs only once
    private var hasRunUac3 = AtomicBoolean(false)

    fun onAdImpression(ad: AdHelper) {
        if (RemoteConfigHelper.isRealEcpmUsed()) {
            AdCoroutineScope.INSTANCE.scope.launch {
                val timeout = RemoteConfigHelper.getValueTimeout()
                delay(timeout)
                LogUtils.logInfo("onAdImpression , delay over, hasRunUac3: ${hasRunUac3.get()}")
                // getAndSet claims the flag atomically, so if onAdValuePaid ran during the delay
                // this block does nothing.
                if (!hasRunUac3.getAndSet(true)) {
                    AdEventReporter.getInstance().addImpression(ad)
                    ImpressionReporter.instance.report(ad)
                    adTrackListenerImpl.trackLibAdValue(ad)
                }
            }
        } else {
            AdEventReporter.getInstance().addImpression(ad)
            ImpressionReporter.instance.report(ad)
            AdCoroutineScope.INSTANCE.scope.launch {
                val timeout = RemoteConfigHelper.getValueTimeout()
                delay(timeout)
                LogUtils.logInfo("onAdImpression , delay over, hasRunUac3: ${hasRunUac3.get()}")
                // If the paid event already claimed the flag, only the log above runs here.
                if (!hasRunUac3.getAndSet(true)) {
                    adTrackListenerImpl.trackLibAdValue(ad)
                }
            }
        }
    }

    fun onAdValuePaid(adValue: AdValue, ad: AdHelper) {
        // For example, 2,500,000 micros gives 2500.0.
        val ecpm = adValue.valueMicros / 1000.0
        ad.setEcpmBits(ecpm)
        LogUtils.logInfo("onAdValuePaidEvent , ecpm is $ecpm ,hasRunUac3 is ${hasRunUac3.get()}")

        if (!hasRunUac3.getAndSet(true)) {
            // The impression is reported here only in real-eCPM mode, because the other mode
            // already reported it in onAdImpression.
            if (RemoteConfigHelper.isRealEcpmUsed()) {
                AdEventReporter.getInstance().addImpression(ad)
                ImpressionReporter.instance.report(ad)
            }
            adTrackListenerImpl.trackLibAdValue(ad)
        }
    }
}

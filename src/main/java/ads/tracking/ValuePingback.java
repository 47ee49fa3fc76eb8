package ads.tracking;

import android.os.Bundle;

import com.lanbelor.ads.utils.EventLogger;

import java.util.Map;

/**
 * Sends the value an ad was paid (in micros of its currency) as an event, with the ad's params.
 */
public final class ValuePingback {
    private ValuePingback() {
    }

    public static void send(String eventName, long valueMicros, String currencyCode, Map<String, String> params,
                            int precisionType, boolean onlyAdSdk) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                EventLogger.putBundleString(bundle, entry.getKey(), entry.getValue());
            }
        }
        bundle.putDouble("value", valueMicros / 1_000_000d);
        EventLogger.putBundleString(bundle, "currency", currencyCode);
        bundle.putInt("precision_type", precisionType);
        EventLogger.sendEventInternal(eventName, bundle, 4, onlyAdSdk);
    }
}

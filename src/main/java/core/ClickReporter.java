package core;

import com.sdk.api.Const;
import com.sdk.imp.internal.loader.Ad;

import java.util.HashMap;
import java.util.Map;

/** Reports the SDK's internal events (load, load result, click ...) with code and duration. */
public class ClickReporter {
    public static void reportEvent(Const.Event event, Ad ad, String posId, int code, long duration) {
        reportEvent(event, ad, posId, code, duration, null);
    }

    public static void reportEvent(Const.Event event, Ad ad, String posId, int code, long duration, Map params) {
        Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (Object k : params.keySet()) values.put(String.valueOf(k), String.valueOf(params.get(k)));
        }
        values.put("code", String.valueOf(code));
        values.put("duration", String.valueOf(duration));
        AdReporter.report(event.name(), ad, posId, null, values);
    }
}

/*
 * Reads a JSON response into an IgniteVersion holding the data.igniteVersion string and whether
 * any data.features entry has type GET_PROPERTY, compared case-insensitively. Missing or
 * non-object fields leave the defaults, an empty version and false. Any exception is logged and
 * still yields an IgniteVersion built from whatever was read before it.
 */
package ignite.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import model.IgniteVersion;
import logging.Log2;

public abstract class IgniteVersionParser {
    public static IgniteVersion parse(JSONObject response) {
        String igniteVersion = "";
        boolean hasGetProperty = false;
        try {
            if (response.has("data")) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    igniteVersion = data.optString("igniteVersion", "");
                    if (data.has("features")) {
                        JSONArray features = data.optJSONArray("features");
                        if (features != null) {
                            // Scans from the last entry backwards and stops at the first match.
                            for (int i = features.length() - 1; i >= 0; i--) {
                                JSONObject feature = features.optJSONObject(i);
                                // A non-object entry makes feature null, so this throws, and the
                                // catch below ends the scan with hasGetProperty still false.
                                if (feature.has("type")) {
                                    String type = feature.optString("type", "");
                                    if ("GET_PROPERTY".equalsIgnoreCase(type)) {
                                        hasGetProperty = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log2.error("IgniteVersionParser: exception on parse: %s", e.getMessage());
        }
        return new IgniteVersion(hasGetProperty, igniteVersion);
    }
}

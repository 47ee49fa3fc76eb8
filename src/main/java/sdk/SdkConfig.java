package sdk;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bidding kit's configuration: a JSON object (per bidder its bid URL, the ad format asked for,
 * the request timeout) read from the setting `bidding.config`.
 */
public final class SdkConfig {
    private static final int DEFAULT_TIMEOUT_MS = 1000;

    private SdkConfig() {
    }

    /** Gives the kit the app's context, which its bid requests read through GlobalConfig. */
    public static void setup(Context context) {
        GlobalConfig.getInstance().init(context);
    }

    public static String getConfigJson() {
        return System.getProperty("bidding.config", "");
    }

    public static int getDefaultTimeoutMs() {
        return config().optInt("timeout_ms", DEFAULT_TIMEOUT_MS);
    }

    public static String getAdFormat() {
        return config().optString("ad_format", "interstitial");
    }

    private static JSONObject config() {
        String json = getConfigJson();
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }
}

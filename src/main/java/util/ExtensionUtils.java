package util;

import android.text.TextUtils;

import org.json.JSONObject;

/** Reads an ad's extension JSON: whether its cache time (pcache) rules, and its availability. */
public class ExtensionUtils {
    public static boolean isPcacheControlled(String extension) {
        JSONObject o = parse(extension);
        return o != null && o.optInt("pcache_ctrl", 0) == 1;
    }

    /** An ad is available unless its extension marks it off ("avail":0) or past its end ("eday" in ms). */
    public static boolean checkAvailable(String extension, boolean needWifi, boolean wifiConnected) {
        JSONObject o = parse(extension);
        if (o == null) return true;
        if (o.optInt("avail", 1) == 0) return false;
        long eday = o.optLong("eday", 0);
        if (eday > 0 && System.currentTimeMillis() > eday) return false;
        return !needWifi || wifiConnected;
    }

    private static JSONObject parse(String extension) {
        if (TextUtils.isEmpty(extension)) return null;
        try {
            return new JSONObject(extension);
        } catch (Exception e) {
            return null;
        }
    }
}

package com.lanbelor.ads.avazusdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer to one ad request:
 * {"success":true,"message":"..","ad":{"title","desc","icon","large_pic","small_pic","action_text","click_url"}}.
 */
public class ResponseData {

    private final boolean success;
    private final String message;
    private final AdData adData;

    public ResponseData(boolean success, String message, AdData adData) {
        this.success = success;
        this.message = message;
        this.adData = adData;
    }

    public static ResponseData fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject ad = root.optJSONObject("ad");
        return new ResponseData(root.optBoolean("success"), root.optString("message"),
                ad == null ? null : new AdData(ad));
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public AdData getAdData() {
        return adData;
    }

    /**
     * One ad's creative; each ad format takes the same fields.
     */
    public static class AdData {
        private final JSONObject json;

        AdData(JSONObject json) {
            this.json = json;
        }

        public SimpleAdData toSimpleInterstitialAdData() {
            return toSimpleAdData();
        }

        public SimpleAdData toSimpleNativeAdData() {
            return toSimpleAdData();
        }

        public SimpleAdData toSimpleBannerAdData() {
            return toSimpleAdData();
        }

        private SimpleAdData toSimpleAdData() {
            SimpleAdData data = new SimpleAdData();
            data.setAdTitle(json.optString("title", null));
            data.setAdDesc(json.optString("desc", null));
            data.setAdIcon(json.optString("icon", null));
            data.setAdLargePic(json.optString("large_pic", null));
            data.setAdSmallPic(json.optString("small_pic", null));
            data.setActionText(json.optString("action_text", null));
            data.setClickUrl(json.optString("click_url", null));
            return data;
        }
    }
}

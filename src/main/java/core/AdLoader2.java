package core;

import android.net.Uri;

import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;
import ads.util.HttpSender;
import ads.util.LogUtils;

import com.sdk.api.AdSdk;
import com.sdk.imp.internal.loader.Ad;
import com.sdk.imp.internal.loader.RequestUrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests ads for one placement from the SDK's ad server (RequestUrlConfig) and hands the parsed
 * ads to its listener on the main thread. The server answers {"code":0,"ads":[{...}]}, each ad with
 * the fields of Ad.
 */
public class AdLoader2 {
    private static final String TAG = "AdLoader2";
    /** No ad in the answer. */
    public static final int NO_FILL = 113;
    /** Request failed or answer unreadable. */
    public static final int NETWORK_ERROR = 124;

    public interface AdLoadListener {
        void onAdLoaded(AdLoadResult result);

        void onFailed(AdLoadResult result);
    }

    private final String posId;
    private AdLoadListener listener;
    private final Map<String, String> extraParams = new HashMap<>();
    private int adNum = 1;
    private int requestMode = 1;
    private int showType = -1;
    private boolean preload;

    public AdLoader2(String posId) {
        this.posId = posId;
    }

    public void setLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setExtraParams(Map<String, String> params) {
        if (params != null) extraParams.putAll(params);
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public String buildUrl() {
        Uri.Builder b = Uri.parse(RequestUrlConfig.getRequestUrl()).buildUpon()
                .appendQueryParameter("posid", posId)
                .appendQueryParameter("adn", String.valueOf(adNum))
                .appendQueryParameter("mode", String.valueOf(requestMode))
                .appendQueryParameter("preload", preload ? "1" : "0")
                .appendQueryParameter("sdkv", AdSdk.getSDKVersion());
        if (showType >= 0) b.appendQueryParameter("show_type", String.valueOf(showType));
        if (AdSdk.channelId != null) b.appendQueryParameter("channel", AdSdk.channelId);
        for (Map.Entry<String, String> e : extraParams.entrySet()) {
            b.appendQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    public void load() {
        final String url = buildUrl();
        LogUtils.logVerboseTagged(TAG, "request " + url);
        HttpSender.request(url, new HttpSender.ResponseCallback() {
            @Override
            public void onSuccess(int code, HashMap headers, InputStream ins, String encoding, int supportType) {
                String body = HttpSender.readString(ins, encoding);
                try {
                    List<Ad> ads = parseAds(body);
                    deliver(ads.isEmpty() ? new AdLoadResult(null, NO_FILL) : new AdLoadResult(ads, 0));
                } catch (Exception e) {
                    LogUtils.logWarningTagged(TAG, "bad answer: " + e);
                    deliver(new AdLoadResult(null, NETWORK_ERROR));
                }
            }

            @Override
            public void onFailure(int code, com.sdk.api.InternalAdError error) {
                LogUtils.logWarningTagged(TAG, "request failed " + code + " " + error);
                deliver(new AdLoadResult(null, NETWORK_ERROR));
            }
        });
    }

    private void deliver(final AdLoadResult result) {
        BackgroundExecutor2.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (result.getErrorCode() == 0) listener.onAdLoaded(result);
                else listener.onFailed(result);
            }
        });
    }

    public List<Ad> parseAds(String body) throws Exception {
        JSONObject root = new JSONObject(body);
        List<Ad> ads = new ArrayList<>();
        JSONArray array = root.optJSONArray("ads");
        if (array == null) return ads;
        long now = System.currentTimeMillis();
        for (int i = 0; i < array.length() && ads.size() < adNum; i++) {
            JSONObject o = array.getJSONObject(i);
            Ad ad = new Ad();
            ad.setPosid(posId);
            ad.setAppId(o.optInt("app_id"));
            ad.setAppShowType(o.optInt("app_show_type", -1));
            ad.setBrandType(o.optInt("brand_type"));
            ad.setTitle(o.optString("title"));
            ad.setDesc(o.optString("desc"));
            ad.setDownloadNum(o.optString("download_num"));
            ad.setSday(o.optLong("sday"));
            ad.setEday(o.optLong("eday"));
            ad.setImp(o.optInt("imp"));
            ad.setLand_url(o.optString("land_url"));
            ad.setPrice((float) o.optDouble("price", 0));
            ad.setMtType(o.optInt("mt_type"));
            ad.setRating(o.optDouble("rating", 0));
            ad.setResType(o.optInt("res_type"));
            ad.setFw(o.optInt("fw"));
            ad.setPkg(o.optString("pkg"));
            ad.setPkgUrl(o.optString("pkg_url"));
            ad.setPicUrl(o.optString("pic_url"));
            ad.setBackground(o.optString("background"));
            ad.setDlink(o.optString("dlink"));
            ad.setStatus(o.optInt("status"));
            ad.setHtml(o.optString("html"));
            ad.setPcache(o.optInt("pcache"));
            ad.setPriority(o.optInt("priority"));
            ad.setButtonTxt(o.optString("button_txt"));
            ad.setWidth(o.optInt("width"));
            ad.setHeight(o.optInt("height"));
            ad.setExtension(o.optString("extension"));
            ad.setClickTrackingUrl(o.optString("click_tracking_url"));
            ad.setThirdImpUrl(o.optString("third_imp_url"));
            ad.setDeepLink(o.optString("deep_link"));
            ad.setCreateTime(now);
            ads.add(ad);
        }
        return ads;
    }
}

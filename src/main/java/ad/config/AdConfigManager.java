/*
 * Keeps the ad configuration in memory as a map from unit id to ControllerData and serves lookups
 * from it. loadConfig fills the map lazily from one source in turn: memory, then a JSON file on
 * external storage (test mode only), then the JSON saved in preferences, then the bundled asset.
 * fetchConfig uses the saved update time to decide whether to request the limit policy and the
 * online configuration. It answers the caller from the current map first, and fetchOnline later
 * replaces the map and saves the new JSON. parseConfig turns every source into the map, and it
 * also saves settings and sets the do-not-sell region. The volatile flags stop duplicate in-flight
 * requests.
 */
package ad.config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ads.adapter.AdPreferences;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.statistical.StatisticalManager;
import com.google.gson.Gson;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.bidding.BestEcpmCache;
import com.lanbelor.ads.config.limit.LimitManager;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.AdRequestData;
import com.lanbelor.ads.data.ConfigureData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.network.AmberAdApi;
import com.lanbelor.ads.test.TestManager;
import com.lanbelor.ads.utils.AdInitializer;
import com.lanbelor.ads.utils.AdConfigLoadTimer;
import com.lanbelor.ads.utils.EventLogger;
import com.lanbelor.ads.utils.LogUtils;

import ads.defaults.AdDataDefaults;
import api.AdApiFactory;
import ads.network.AdStateTracker;
import ad.track.AdEventReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告配置文件管理类
 */

public class AdConfigManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile AdConfigManager instance = null;
    /**
     * Keys are unit ids taken from parseConfig. The map stays null while every source fails, so
     * each loadConfig call tries the sources again.
     */
    public Map configMap = null; // 广告云控法则
    /**
     * Set before the limit request starts and cleared in its onComplete, so calls made meanwhile
     * send no second request.
     */
    public volatile boolean isLimitRequesting = false; //是否已发起Limit请求
    public volatile boolean isFetchingOnline = false; //是否已发起在线配置请求
    /**
     * requestConfig sets this before its single fetch, so later calls do nothing while it stays
     * true.
     */
    public volatile boolean isRequested = false;
    /**
     * Changes only through updateDoNotSell and starts as false.
     */
    public boolean isDoNotSell = false;

    /**
     * Read once when the singleton is built, and used for preferences, assets and requests.
     */
    public Context context = GlobalConfig.getInstance().getGlobalContext();
    /**
     * Built once, so the constructor's device fields are collected a single time per process.
     */
    public AdRequestParams requestParams = new AdRequestParams();

    public static AdConfigManager getInstance(){
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls load the map once. The first source that gives a
     * non-null map wins.
     */
    public synchronized Map loadConfig() {

        // A map already in memory is returned without reading any file, and fetchOnline replaces
        // it by assignment.
        if (configMap != null) {
            LogUtils.logInfo("获取广告配置：内存");
        } else {
            /*测试模式下兼容SD卡配置*/
            boolean hasPermission = ContextCompat.checkSelfPermission(GlobalConfig.getInstance().getGlobalContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            File jsonFile = new File(Environment.getExternalStorageDirectory(), "amber_ad_sdk.json");
            // All three conditions must hold, so test mode without the permission or the file uses
            // the normal sources. If this branch fails, configMap stays null for this call,
            // because the preference and asset sources sit in the else branch and are not tried.
            // The next call tries the file again.
            if (AmberAdSdk.getInstance().isTestAd() && configMap == null && hasPermission && jsonFile.exists()) {
                try (FileInputStream stream = new FileInputStream(jsonFile);
                     InputStreamReader reader = new InputStreamReader(stream)){
                    Gson gson = new Gson();
                    AdRequestData adRequestData = gson.fromJson(reader, AdRequestData.class);
                    Map map = parseConfig(adRequestData);
                    configMap = map;
                    if (AmberAdSdk.getInstance().isTestAd()) {
                        LogUtils.logFine("SDCARD Local config loaded successfully. Size: " + configMap.size());
                    }
                } catch (Exception e) {
                    if (AmberAdSdk.getInstance().isTestAd()) {
                        LogUtils.logSevere("SDCARD Failed to load config", e);
                    }
                }
            } else {
                //本地配置
                String adJson = AdPreferences.getAdDataJson(context);
                // A missing or empty saved JSON skips to the bundled asset. Parse errors are
                // swallowed, which leaves configMap null so the asset fallback below runs.
                if (!TextUtils.isEmpty(adJson)) {
                    LogUtils.logInfo("获取广告配置：本地");
                    try {
                        Gson gson = new Gson();
                        configMap = parseConfig(gson.fromJson(adJson, AdRequestData.class));
                    } catch (com.google.gson.JsonSyntaxException e) {
                    } catch (NullPointerException e) {
                    }
                }
                //内置兜底
                if (configMap == null) {
                    LogUtils.logInfo("获取广告配置：内置");
                    AssetManager assetManager = context.getAssets();
                    try {
                        InputStream inputStream = assetManager.open("amber_ad_sdk.json");
                        Gson gson = new Gson();
                        configMap = parseConfig(gson.fromJson(new InputStreamReader(inputStream), AdRequestData.class));

                        // pareSuccess is "true" whenever the asset was read and parsed without an
                        // exception, even when the map is null. adSize is added only for a
                        // non-null map.
                        Bundle data = new Bundle();
                        data.putString("pareSuccess", "true");
                        if (configMap != null) {
                            data.putString("adSize", "" + configMap.size());
                        }
                        EventLogger.sendEventInternal("lib_ad_config_default", data, 4, false);
                    } catch (Exception e) {
                        Bundle data = new Bundle();
                        data.putString("pareSuccess", "false");
                        data.putString("errMsg", e.getMessage());
                        EventLogger.sendEventInternal("lib_ad_config_default", data, 4, false);
                    }
                }
            }

            // Runs after every fresh load, including one that left the map null, so the cache is
            // filtered against the unit ids that are now configured.
            BestEcpmCache.getInstance().filterRecords(configMap);
        }

        return configMap;
    }

    /**
     * Returns the app id of the first ad whose platform matches, after the test override is
     * applied to each unit. HashMap order is unspecified, so when several units list the same
     * platform, which one answers is not fixed. Returns null when nothing matches.
     */
    public String getAppIdByPlatform(int platFromType) {
        configMap = loadConfig();
        if (configMap != null) {
            Set<Map.Entry<String, ControllerData>> entrySet = configMap.entrySet();
            for (Map.Entry<String, ControllerData> entry : entrySet) {
                ControllerData data = entry.getValue();
                data = TestManager.tryOverrideControllerData(entry.getKey(), data);
                if (data != null && data.getAdList() != null) {
                    for (AdData adData : data.getAdList()) {
                        if (adData.getPlatform() == platFromType) {
                            return adData.getAppId();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike getAppIdByPlatform, no test override is applied here. The result is null for an
     * unknown unit or a failed load.
     */
    public String getConfigId(String unit_id) {
        configMap = loadConfig();
        if (configMap != null && configMap.containsKey(unit_id)) {
            ControllerData data = (ControllerData) configMap.get(unit_id);
            if (data != null) {
                return data.getConfigId();
            }
        }

        return null;
    }

    public boolean isDoNotSell() {
        return isDoNotSell;
    }

    /**
     * The location goes to fetchConfig as its appId, with no key and no callback, so only the
     * refresh side effects happen.
     */
    public void requestConfig(final String location) {
        if (!isRequested) {
            isRequested = true;
            fetchConfig(location, null, null);
        }
    }

    /**
     * Both conditions must hold. For example, a user who opted out but whose region value is not 1
     * still gets false. The stored flag changes only when this method is called.
     */
    public void updateDoNotSell(){
        //用户选择不卖个人信息并且地区为1
        this.isDoNotSell = StatisticalManager.getInstance().isUserDoNotSell() && 1 == StatisticalManager.getInstance().getDoNotSellRegion();
    }

    /**
     * 是否有广告数据
     */
    public boolean hasAdList(String location) {
        // A local copy of the loaded map. The configMap field is not reassigned here.
        Map configMap = loadConfig();

        if (configMap == null) {
            return false;
        }

        ControllerData data = (ControllerData) configMap.get(location);

        if (data == null) {
            return false;
        } else {
            List<AdData> list = data.getAdList();
            // True only for a non-empty ad list. A null or empty list counts as having no ads.
            return !(list == null || list.size() <= 0);
        }
    }

    public interface AdConfigCallback {
        void onSuccess2(ControllerData data);

        void onFailed(String msg);
    }

    /**
     * 读取广告配置
     */
    public void fetchConfig(final String appId, final String currentAdKey, final AdConfigCallback callback) {
        // Answers the callback from the config already loaded, then may refresh online. The online
        // result affects later calls, not this callback.
        LogUtils.logInfo("读取广告配置" + appId);
        long lastUpdateTime = AdPreferences.getUpdateAdDataTime(context);
        long curTime = System.currentTimeMillis();
        boolean isOverTime = false;

        //距上次更新时长
        if (lastUpdateTime == AdDataDefaults.INIT_TIME || curTime - lastUpdateTime > (3 * 3600 * 1000)) {
            isOverTime = true;
        }

        boolean isNeedUpdate = false;
        if (isOverTime) {
            isNeedUpdate = true;
        }

        // The limit policy is also fetched when none is cached, even while the config is still
        // fresh.
        if(isNeedUpdate || TextUtils.isEmpty(LimitManager.getInstance(context).getCachedPolicy())) {
            fetchLimitConfig(appId);
        }

        // Runs before the online fetch and does not wait for it, so the caller gets the memory,
        // preference or asset config.
        notifyCallback(currentAdKey, callback);

        if (isNeedUpdate) {
            // appId becomes the request's app_id, and currentAdKey is passed as fetchOnline's
            // second argument.
            fetchOnline(appId, currentAdKey);
        }
    }

    /**
     * Looks up the unit by the given key and lets the test override replace or supply the entry.
     * The callback gets the object returned by clone() rather than the map's own entry. When both
     * the map and the override give nothing, onFailed receives "ad_config_is_null".
     */
    public final void notifyCallback(String appId, AdConfigCallback callback) {
        configMap = loadConfig();
        if (callback != null) {
            ControllerData data = null;
            if (configMap != null) {
                data = (ControllerData) configMap.get(appId);
            }

            data = TestManager.tryOverrideControllerData(appId, data);

            if (data != null) {
                data = data.clone();
            }

            if (data == null) {
                callback.onFailed("ad_config_is_null");
            } else {
                callback.onSuccess2(data);
            }
        }
    }

    /**
     * 从云端拉取广告配置
     */
    public final synchronized void fetchOnline(final String app, final String appId) {
        if (AmberAdSdkImpl.getInnerInstance().isMockedAd()) {
            return; // 测试广告跳过联网配置请求
        }

        // With the method synchronized, this flag stays true until a response or failure arrives,
        // so calls made while the request is in flight return here.
        if (isFetchingOnline) {
            return;
        }

        isFetchingOnline = true;

        AmberAdApi spiritApi = AdApiFactory.getApi();
        LogUtils.logInfo("从线上获取广告配置" + app);
        final AdConfigLoadTimer tracker = new AdConfigLoadTimer(context);
        // getExtendedParams returns a new HashMap, so adding app_id here leaves the shared
        // parameter map unchanged.
        Map<String, String> params = requestParams.getExtendedParams();
        params.put("app_id", app);
        params.put("with_ecpm", "1");
        Call<AdRequestData> call = spiritApi.getAdSort(params);
        call.enqueue(new Callback<AdRequestData>() {
            @Override
            public void onResponse(Call<AdRequestData> call, Response<AdRequestData> response) {
                // Cleared first so a later fetch can start even if handling the body below throws.
                isFetchingOnline = false;
                tracker.onLoadSucceeded();
                if (AmberAdSdk.getInstance().isTestAd()) {
                    LogUtils.logWarning("AdConfig ==> onResponse : " + response);
                }
                if (response != null && response.body() != null) {
                    // The update time is saved for any response with a body, so fetchConfig will
                    // not ask again for 3 hours.
                    AdPreferences.saveUpdateAdDataTime(context, System.currentTimeMillis());
                    AdRequestData adRequestData = response.body();
                    Gson gson = new Gson();
                    String adJson = gson.toJson(adRequestData);
                    LogUtils.logFine("获取的线上配置为：" + adJson);
                    // This saved JSON is what loadConfig's preference branch reads on a later cold
                    // start.
                    AdPreferences.saveAdDataJson(context, adJson);
                    // Replaces the memory map even with null. In that case the next loadConfig
                    // reads the JSON just saved, gets null again, and falls back to the bundled
                    // asset.
                    configMap = parseConfig(adRequestData);
                    if (configMap != null) {
                        tracker.reportSuccess(adRequestData);
                    } else {
                        tracker.reportFailure("ad_config_is_null");
                    }

                    AdInitializer.getInstance().initPlatforms(4097, null);
                } else {
                    tracker.reportFailure("response_is_null");
                }

                // Runs whether or not the response had a body.
                AdEventReporter.getInstance().scheduleValueUpdate();
            }

            @Override
            public void onFailure(Call<AdRequestData> call, Throwable t) {
                // No update time is saved on failure, so the next fetchConfig sees the old time
                // and may request again.
                isFetchingOnline = false;
                String error = t == null? "retrofit_is_null" : t.toString();
                tracker.onLoadFailed(error);
                if (AmberAdSdk.getInstance().isTestAd()) {
                    LogUtils.logWarning("AdConfig ==> onFailure : " + t);
                }
            }
        });
    }

    public final void fetchLimitConfig(String app) {
        if (!isLimitRequesting) {
            isLimitRequesting = true;
            LogUtils.logInfo("从线上获取广告禁用策略配置==>APPID:" + app);
            Map params = requestParams.getExtendedParams();
            params.put("app_id", app);

            // Passes the application context, never the stored context itself when that is not an
            // Application.
            NetManager.getInstance().fastRequestStringAsync(context instanceof Application ?context: context.getApplicationContext(), AdStateTracker.getInstance().getUrl(), Method.GET, null, Params.create(params), new NetManager.FastCallback() {

                @Override
                public void onSuccess(Context t, Object o) {
                    handleResponse(t, (String) o);
                }

                @Override
                public void onFailed(Context t, int errorCode, String errorMsg) {
                }

                @Override
                public void onComplete(Context t) {
                    isLimitRequesting = false;
                }

                public void handleResponse(Context t, String response) {
                    if (AmberAdSdk.getInstance().isTestAd()) {
                        LogUtils.logWarning("AdLimit ==> " + response);
                    }
                    // An empty response leaves the cached policy in LimitManager as it was.
                    if (!TextUtils.isEmpty(response)) {
                        LimitManager.getInstance(t).applyPolicy(response, true);
                    }
                }
            });
        }
    }

    /**
     * Returns null when the data or its configure part is missing, or when the controller list is
     * null. An empty list gives an empty map. The saved config string and the do-not-sell region
     * are updated whenever configure data exists, even if no map results.
     */
    public final Map parseConfig(AdRequestData adRequestData) {
        Map map = null;
        if (adRequestData != null) {
            ConfigureData configureData = adRequestData.getConfigure();
            if (configureData != null) {
                //保存配置
                String requestConfig = String.valueOf(configureData.getConfig());
                AdPreferences.saveAdDataConfig(context, requestConfig);
                //设置不卖个人信息的地区
                StatisticalManager.getInstance().setDoNotSellRegion(configureData.getDoNotSellRegion());
                // String.valueOf writes a null global config as the text "null", which is not
                // empty, so the filler is built for it too.
                String ecpmStr = String.valueOf(configureData.getConfigGlobal());
                EcpmFiller ecpmFiller = null;
                if(!TextUtils.isEmpty(ecpmStr)){
                    ecpmFiller = new EcpmFiller(ecpmStr);
                }

                List<ControllerData> list = configureData.getController();
                if (list != null) {
                    map = new HashMap();
                    for (ControllerData controllerData : list) {
                        if(ecpmFiller != null) {
                            ecpmFiller.fillEcpm(controllerData);
                        }
                        // A unit id that appears twice keeps the later entry, because put replaces
                        // the earlier one.
                        map.put(controllerData.getUnitId(), controllerData);
                    }
                }
            }
        }


        return map;
    }

}

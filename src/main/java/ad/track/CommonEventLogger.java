/*
 * Static helpers that resolve ad eCPMs from the configured ad lists and send revenue events to
 * Adjust, AppsFlyer, the generic event logger and Facebook. getAllAds flattens the loaded
 * controller config into one list. resolveEcpm searches that list, and applyEcpm uses its result
 * to set a raw eCPM on an AdHelper. convertCurrency rescales "_ac30_" events by a remotely
 * configured exchange rate. repeatRandomly runs an event a fractional number of times on average.
 */
package ad.track;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.facebook.FacebookEvent;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.EventLogger;

import ad.base.AdHelper;
import ad.config.AdConfigManager;
import ad.config.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public abstract class CommonEventLogger {
    /**
     * Immutable two-value holder, used here for a converted amount and its currency code.
     */
    public static class Pair<F, S> {
        public final F first;
        public final S second;

        public Pair(F first, S second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public String toString () {
            return "(" + first + ", " + second + ")";
        }
    }

    public static Pair<Double, String> convertCurrency(String eventName, double value, String currency) {
        // Events without "_ac30_" keep their amount and currency unchanged.
        if (!eventName.contains("_ac30_")) {
            return new Pair<>(value, currency);
        }
        logDebug(String.format("货币单位切换 - 初始 eventName = %s ; value = %s ; currency = %s ; ", eventName, value, currency));
        double exchange_value = value;
        try {
            String params = "lib_ad_uac30_exchange_rate";
            String exchange_params = RemoteConfigHelper.getString(params);
            logDebug(String.format("货币单位切换 - 远程配置 %s:%s", params, exchange_params));
            // The remote value must be a JSON object with "currency" and "exchange_rate". If
            // reading either one fails, the catch keeps the original amount and currency, because
            // both are assigned only after both reads succeed.
            JSONObject exchange_json = new JSONObject(exchange_params);
            String exchange_currency = exchange_json.getString("currency");
            double exchange_rate = exchange_json.getDouble("exchange_rate");
            // For example, value 2.0 with exchange_rate 7 gives 14.0 in the configured currency.
            exchange_value = value * exchange_rate;
            currency = exchange_currency;
            logDebug(String.format("货币单位切换 - 转换结果 ; exchange_rate = %s ; exchange_value = %s ; currency = %s ; ", exchange_rate, exchange_value, currency));
        } catch (Exception e) {
            logDebug("货币单位切换 - 远程配置:解析错误");
            e.printStackTrace();
        }
        logDebug(String.format("货币单位切换 - 最终提交 eventName = %s ; value = %s ; currency = %s ; ", eventName, exchange_value, currency));
        return new Pair<>(exchange_value, currency);
    }

    public static void logEvent(String adjustToken, String eventName, Bundle bundle, double value) {
        // Adjust and AppsFlyer are only sent an event when a token is given. The generic logger
        // and the Facebook path run either way, though sendFacebookEvent skips a null bundle.
        if (!TextUtils.isEmpty(adjustToken)) {
            logDebug("send adjust Event : " + adjustToken);
            EventLogger.sendAdjustEvent(adjustToken);
            EventLogger.sendAppsFlyerEvent2(eventName);
        }
        EventLogger.logEventWithParams(eventName, bundle);
        sendFacebookEvent(eventName, value, bundle);
    }

    public static void logDebug(String msg) {
        LogUtils.logInfo("UAC3Event==>" + msg);
    }

    public static void sendFacebookEvent(String eventName, double value, Bundle bundle) {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // facebook
        if (null != bundle) {
            logDebug("sendEvent2Facebook#" + "eventName:" + eventName + ",bundle:" + bundle);
            FacebookEvent.getInstance().onSendEvent(context, eventName, false, String.valueOf(value), bundle);
        }
    }


    public static void logEventRepeated(String eventName, double value, Bundle bundle, double count, String token) {
        repeatRandomly(count, () -> logEvent(token, eventName, bundle, value));
    }

    public static void repeatRandomly(double count, Runnable runnable) {
        // The integer part of |count| always runs, and the fraction is a percent chance of one
        // more run. Count 2.5 gives repeat 2 and i1 50, so a nextInt(100) draw of 0–49 makes 3
        // runs and 50–99 makes 2. Count 0 runs nothing.
        count = Math.abs(count);
        int repeat = (int) count;
        Random random = new Random(System.currentTimeMillis());
        int i = random.nextInt(100);
        double v = count - repeat;
        int i1 = (int) (v * 100);
        if (i < i1) repeat++;
        // The pre-decrement loop runs exactly repeat times.
        while (--repeat >= 0) {
            runnable.run();
        }
    }

    public static double resolveEcpm(AdHelper info) {
        List<AdData> all = CommonEventLogger.getAllAds();
        // The first entry with a positive eCPM, the same platform and a matching placement wins;
        // if none matches, the AdHelper's own eCPM is returned.
        for (AdData data : all) {
            if (data == null) continue;
            if (data.getEcpm() <= 0) continue;
            if (info.getAdPlatformId() != data.getPlatform()) continue;
            // In test-ad mode on platform 50001, only the segment of the unit id after the first
            // "#" is compared with the placement id; otherwise both the app id and the placement
            // id must match.
            if (AmberAdSdk.getInstance().isTestAd() && info.getAdPlatformId() == 50001) {
                String unitId = info.getSdkPlacementId();
                if (!TextUtils.isEmpty(unitId) && unitId.contains("#") && TextUtils.equals(unitId.split("#")[1], data.getPlacementId())) {
                    return data.getEcpm();
                }
            } else if (TextUtils.equals(info.getAmberAppId(), data.getAppId())
                    && TextUtils.equals(info.getSdkPlacementId(), data.getPlacementId())) {
                return data.getEcpm();
            }
        }
        return info.getEcpm();
    }

    public static List<AdData> getAllAds() {
        List<AdData> result = new ArrayList<>();
        Map<String, ControllerData> map = AdConfigManager.getInstance().loadConfig();
        if (map != null) {
            // Iterates a copy of the loaded map and skips null controllers, null ad lists and null
            // entries; a null config yields an empty list.
            Map<String, ControllerData> datas = new HashMap<>(map);
            for (Map.Entry<String, ControllerData> entry : datas.entrySet()) {
                if (entry.getValue() == null || entry.getValue().getAdList() == null) continue;
                for (AdData data : entry.getValue().getAdList()) {
                    if (data == null) continue;
                    result.add(data);
                }
            }
        }

        return result;
    }

    public static void applyEcpm(AdHelper info) {
        // Only these three platform ids get a resolved eCPM. For 50001, an eCPM that is already
        // positive returns early and leaves the raw eCPM as is.
        if (!Arrays.asList(50002, 50001, 50044).contains(info.getAdPlatformId())) {
            return;
        }
        if (info.getAdPlatformId() == 50001 && info.getEcpm() > 0) return;
        info.setRawEcpm(CommonEventLogger.resolveEcpm(info));
    }
}

/*
 * Keeps the highest eCPM seen for each ad unit and for each format group (interstitial, and all
 * other formats) in one map, stored as JSON in SharedPreferences. recordEcpm raises these maxima
 * from priced ads. When anything changes, scheduleSave queues a delayed write, which the
 * main-thread handler carries out through saveToPrefs. getBestEcpm reads the map and scales the
 * unit's value, or else its group's value, by a fixed rate to give a reference price.
 * filterRecords cuts the map down to a caller-supplied key set and writes it at once.
 */
package com.lanbelor.ads.bidding;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ads.reuse.Ad2;
import ads.banner.BannerAd;
import ad.base.CachedAd;
import com.renrafen.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.lanbelor.ads.utils.LogUtils;
import ads.names.AdFormatNames;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BestEcpmCache {
    public static final BestEcpmCache INSTANCE = new BestEcpmCache();
    /**
     * Multipliers used by getBestEcpm: 0.5 when the unit itself has a record, 0.3 when only its
     * format group has one. The non-interstitial rates are defined as these same values.
     */
    public static final Double SAME_UNIT_INTERSTITIAL_RATE = 0.5D;
    public static final Double SAME_TYPE_INTERSTITIAL_RATE = 0.3D;
    public static final Double SAME_UNIT_RATE = SAME_UNIT_INTERSTITIAL_RATE;
    public static final Double SAME_TYPE_RATE = SAME_TYPE_INTERSTITIAL_RATE;
    private static final int WRITE_SHARE_MESSAGE = 0x01;
    /**
     * 15 000 ms. Each successful record restarts this delay, so a burst of records produces a
     * single write 15 seconds after the last one.
     */
    private static final Long WRITE_SHARE_DELAY = 15 * 1000L;
    private static final String NON_INTERSTITIAL = "ecpm_other";
    private static final String INTERSTITIAL = "ecpm_interstitial";
    public final Gson gson = new Gson();
    public final SharedPreferences prefs;
    /**
     * Messages are handled on the main thread. Returning false from the callback lets the
     * Handler's own handleMessage run as well.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), message -> handleMessage(message));
    /**
     * Keys are unit ids plus the two group keys; each value is the best price recorded so far.
     */
    public Map<String, Double> bestEcpmMap;

    public BestEcpmCache() {
        prefs = GlobalConfig.getInstance().getGlobalContext().getSharedPreferences("_lib_ad_sp_ad_price_record", Context.MODE_PRIVATE);
        String bestAdJson = prefs.getString("best_ad_for_same_unit", "");
        // Gson gives null when nothing has been stored yet, hence the fallback to an empty map
        // below.
        bestEcpmMap = gson.fromJson(bestAdJson, new TypeToken<Map<String, Double>>() {
        }.getType());
        if (bestEcpmMap == null) {
            bestEcpmMap = new HashMap<>();
        }
    }

    public static BestEcpmCache getInstance() {
        return INSTANCE;
    }

    /**
     * 获取广告价格，非价格广告返回 -1
     */
    public final Double getEcpm(Ad2 ad) {
        // Only CachedAd instances carry a price. Any other ad gives -1, which recordEcpm treats as
        // unpriced.
        if (ad instanceof CachedAd) {
            CachedAd cachedAd = (CachedAd) ad;
            return cachedAd.getPrice();
        }
        return -1D;
    }

    /**
     * 获取缓存中的最高价格上的广告系数
     */
    public Double getBestEcpm(final String unitId, int format) {
        // Stays null, and is returned as null, when unitId is null or when neither the unit nor
        // its group has a record.
        Double finalBestEcpm = null;
        if (unitId != null) {
            String formatName = AdFormatNames.getName(format);
            Double originBestEcpm = bestEcpmMap.get(unitId);
            boolean isInterstitialFormat = format == 3;
            double sameRate;
            String logStr;
            // 处理ecpm数据同类型缓存的情况
            if (originBestEcpm == null) {
                String key = isInterstitialFormat ? INTERSTITIAL : NON_INTERSTITIAL;
                logStr = "SameType";
                originBestEcpm = bestEcpmMap.get(key);
                if (isInterstitialFormat) {
                    sameRate = SAME_TYPE_INTERSTITIAL_RATE;
                } else {
                    sameRate = SAME_TYPE_RATE;
                }
            } else {
                logStr = "SameUnit";
                if (isInterstitialFormat) {
                    sameRate = SAME_UNIT_INTERSTITIAL_RATE;
                } else {
                    sameRate = SAME_UNIT_RATE;
                }
            }
            if (originBestEcpm != null) {
                finalBestEcpm = originBestEcpm * sameRate;
            }
            logMessage(String.format("getBestEcpm4%s, %s ,originBestEcpm = %f,sameRate = %.1f,finalBestEcpm = %f", logStr,
                    formatName, originBestEcpm, sameRate, finalBestEcpm));
        }
        return finalBestEcpm;
    }

    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WRITE_SHARE_MESSAGE:
                logMessage("handleMessage -> WRITE_SHARE_MESSAGE");
                saveToPrefs();
                break;
            default:
                break;
        }
        return false;
    }

    public final void logMessage(String msg) {
        LogUtils.logInfo("BiddingForAdx -> " + msg);
    }

    /**
     * 记录广告的最高ecpm数值
     */
    public void recordEcpm(Ad2 ad2) {
        Ad2 realAd;
        if (ad2 instanceof BannerAd) {
            realAd = ((BannerAd) ad2).getAd();
        } else {
            realAd = ad2;
        }
        if (realAd == null) {
            return;
        }
        // Only formats 1, 2 and 3 are recorded; ads of any other format never enter the map.
        List<Integer> supportLoadFormats = Arrays.asList(1, 2, 3);
        if (!supportLoadFormats.contains(realAd.getAdTypeId())) {
            return;
        }
        Double newEcpm = getEcpm(realAd);
        // Drops unpriced ads (-1) and zero prices so they never become a maximum.
        if (newEcpm <= 0) {
            return;
        }
        boolean isRecordSuccess = false;

        // The unit key is taken from ad2, the object passed in, not from the unwrapped banner
        // content.
        Double oldEcpm = bestEcpmMap.get(ad2.getSdkPlacementId());
        // The comparison is strictly greater, so an equal price leaves the entry alone and does
        // not by itself trigger a save.
        if (oldEcpm == null || newEcpm > oldEcpm) {
            isRecordSuccess = true;
            logMessage("record ecpm , unitId = " + ad2.getSdkPlacementId() + ", oldEcpm = " +
                    oldEcpm + " , newEcpm = " + newEcpm);
            bestEcpmMap.put(ad2.getSdkPlacementId(), newEcpm);
        }

        // The unit and group maxima are checked independently. For example, with the unit at 1.5
        // and the group at 3.0, a new price of 2.0 updates only the unit entry, and one save is
        // still scheduled.
        String key = realAd.getAdTypeId() == 3 ?
                INTERSTITIAL : NON_INTERSTITIAL;
        oldEcpm = bestEcpmMap.get(key);
        if (oldEcpm == null || newEcpm > oldEcpm) {
            isRecordSuccess = true;
            logMessage("record ecpm , " + AdFormatNames.getName(realAd.getAdTypeId()) +
                    " , oldEcpm = " + oldEcpm + " , newEcpm = " + newEcpm);
            bestEcpmMap.put(key, newEcpm);
        }
        if (isRecordSuccess) {
            scheduleSave();
        }
    }

    public final void saveToPrefs() {
        SharedPreferences.Editor editor = prefs.edit();
        // Serialises the whole map, replacing whatever was stored. apply() writes asynchronously.
        String listStr = gson.toJson(bestEcpmMap);
        editor.putString("best_ad_for_same_unit", listStr);
        editor.apply();
    }

    /**
     * Keeps only entries whose key is in filterRecords and already in the map, using the map's own
     * values; the values in filterRecords are ignored. Group keys are dropped unless filterRecords
     * names them. The result is written immediately rather than through the delayed save.
     */
    public void filterRecords(Map<String, Double> filterRecords) {
        if (filterRecords == null || bestEcpmMap == null) {
            return;
        }
        Map<String, Double> finalResult = new HashMap<>();
        // Iterates over a copy of the argument.
        for (Map.Entry<String, Double> entry : (new HashMap<>(filterRecords)).entrySet()) {
            boolean filtered = bestEcpmMap.get(entry.getKey()) == null;
            if (!filtered) {
                finalResult.put(entry.getKey(), bestEcpmMap.get(entry.getKey()));
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        String listStr = gson.toJson(finalResult);
        editor.putString("best_ad_for_same_unit", listStr);
        editor.apply();
        bestEcpmMap.clear();
        bestEcpmMap.putAll(finalResult);
    }


    //调度一个15秒后的写入消息
    public final void scheduleSave() {
        // Removing any pending message before sending a new one keeps at most one write queued.
        if (handler.hasMessages(WRITE_SHARE_MESSAGE)) {
            logMessage("record ecpm , remove WRITE_SHARE_MESSAGE");
            handler.removeMessages(WRITE_SHARE_MESSAGE);
        }
        logMessage("record ecpm , send WRITE_SHARE_MESSAGE");
        Message msg = handler.obtainMessage();
        msg.what = WRITE_SHARE_MESSAGE;
        handler.sendMessageDelayed(msg, WRITE_SHARE_DELAY);
    }
}

/*
 * Shared helpers for the value events. They flatten the ad config into AdData entries, copy a
 * config ecpm onto an ad, and send named events through StatisticalManager. One overload turns a
 * fractional number into a random count of repeated sends.
 */
package com.dorroto.sdk.amberadsdk.value.v3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UAC3Util {
    private UAC3Util() {
    }

    /**
     * Returns every non-null AdData across all controllers. The result is empty when there is no
     * config, and controllers with no ad list are skipped.
     */
    public static List<AdData> getAdDataList() {
        List<AdData> dataList = new ArrayList<>();
        Map<String, ControllerData> configData = AdConfigManager.getInstance().getAdMap();
        if (configData != null) {
            // The map is copied before iterating, so a config swap during the loop does not
            // disturb it.
            Map<String, ControllerData> tmpData = new HashMap<>(configData);
            for (Map.Entry<String, ControllerData> entry : tmpData.entrySet()) {
                if (entry.getValue() == null || entry.getValue().getAdList() == null) {
                    continue;
                }
                for (AdData data : entry.getValue().getAdList()) {
                    if (data == null) {

                        continue;
                    }
                    dataList.add(data);
                }
            }
        }
        return dataList;
    }

    public static void updateEcpm(AbstractAd ad) {
        List<AdData> dataList = getAdDataList();
        // The first entry matching platform, app id and placement id sets the ecpm. With no match,
        // the ad keeps its current ecpm.
        for (AdData data : dataList) {
            if (ad.getAdPlatformId() == data.getPlatform() &&
                    TextUtils.equals(ad.getSdkAppId(), data.getAppId()) &&
                    TextUtils.equals(ad.getSdkPlacementId(), data.getPlacementId())
            ) {
                ad.setEcpm(data.getEcpm());
                break;
            }
        }
    }

    /**
     * @param value     发送参考值
     */
    public static void sendEvent2Firebase(String eventName, double value) {
        sendEvent2Firebase(eventName, null, value);
    }

    /**
     * Sends the event a number of times equal to the integer part of |value|, plus one more with a
     * chance equal to the first two decimal places. For example, 2.37 sends twice, and a third
     * time when nextInt(100) is below 37, which is a 37% chance. A value of 0.004 sends nothing.
     */
    public static void sendEvent2Firebase(String eventName, Bundle bundle, double value) {
        final double abs = Math.abs(value);
        int times = (int) abs;
        // 小数部分按概率多发一次
        int decimal = (int) ((abs - times) * 100);
        if (new Random(System.currentTimeMillis()).nextInt(100) < decimal) {
            times += 1;
        }
        // The pre-decrement runs the body exactly times times.
        while (--times >= 0) {
            sendEvent2Firebase(eventName, bundle);
        }
    }

    public static void sendEvent2Firebase(String eventName) {
        sendEvent2Firebase(eventName, null);
    }

    /**
     * Each send goes to two StatisticalManager channel types; a null bundle uses the overload
     * without parameters.
     */
    public static void sendEvent2Firebase(String eventName, Bundle bundle) {

        final Context context = GlobalConfig.getInstance().getGlobalContext();
        int afType = 4;
        int sldType = 16;

        if (bundle == null) {
            StatisticalManager.getInstance().sendEvent(context, afType, eventName);
            StatisticalManager.getInstance().sendEvent(context, sldType, eventName);
        } else {
            StatisticalManager.getInstance().sendEvent(context, afType, eventName, bundle);
            StatisticalManager.getInstance().sendEvent(context, sldType, eventName, bundle);
        }

        log("sendEvent2Firebase#eventName:" + eventName + ",bundle:" + bundle);
    }

    public static void log(String message) {
        AmberAdLog.i("UAC3Event==>" + message);
    }
}

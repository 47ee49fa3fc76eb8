/*
 * Keeps a log of the value of each ad impression and sends one-time analytics events when the
 * summed value passes remote thresholds. All work runs in order on one HandlerThread. CMD_INIT
 * loads the stored records into mDataList. CMD_ADD_AD_IMPRESSION_INFO turns an AbstractAd into a
 * stored record and then lets UAC3EventV3 and UAC3Event check their own events.
 * CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO fills in records that were saved with no value once the ad
 * config has an ecpm. The public methods only post messages, and mDataList is handed to the event
 * classes through getDataList().
 */
package com.dorroto.sdk.amberadsdk.value.v3;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.config.RemoteConfig;
import com.dorroto.sdk.amberadsdk.config.db.AdsDatabase;
import com.dorroto.sdk.amberadsdk.config.db.bean.AdImpressionInfo;
import com.dorroto.sdk.amberadsdk.config.db.dao.AdImpressionInfoDao;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.value.v3_2.UAC3Event;
import com.dorroto.sdk.amberadsdk.value.v3_3.UAC3EventV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UAC3EventManager {
    private final Handler mWorkHandler;
    private final Context mContext;
    private final AdImpressionInfoDao mDao;
    private volatile boolean isRunning;
    /**
     * In-memory copy of the impression records: replaced by the database list on CMD_INIT and
     * appended to on each added impression, both on the worker thread.
     */
    private List<AdImpressionInfo> mDataList = new ArrayList<>();

    private static final UAC3EventManager sInstance = new UAC3EventManager();

    private static final int CMD_INIT = 1;
    private static final int CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO = 2;
    private static final int CMD_ADD_AD_IMPRESSION_INFO = 3;

    public static final String EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_ENOUGH = "ecpm_user_ad_total_value_enough";
    public static final String EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_HIGH = "ecpm_user_ad_total_value_high";

    public static UAC3EventManager getInstance() {
        return sInstance;
    }

    private UAC3EventManager() {
        mContext = GlobalConfig.getInstance().getGlobalContext();
        mDao = AdsDatabase.getInstance(mContext).getAdImpressionInfoDao();

        // A dedicated looper gives all database access and list changes one thread, in the order
        // the messages were sent.
        HandlerThread thread = new HandlerThread(UAC3EventManager.class.getSimpleName());
        thread.start();
        mWorkHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case CMD_INIT:
                        List<AdImpressionInfo> list = mDao.getAdImpressionInfoList();
                        // A null result keeps the current list, so records appended before init
                        // are not dropped for a null.
                        if (list != null) {
                            mDataList = list;
                        }
                        break;
                    case CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO:
                        List<AdData> adDataList = UAC3Util.getAdDataList();
                        Set<AdImpressionInfo> updateInfoList = new HashSet<>();
                        for (AdImpressionInfo info : mDataList) {
                            // Only records stored without a value are filled in. If several config
                            // entries match the unit id, the inner loop keeps going and the last
                            // match wins.
                            if (info.getValue() <= 0) {
                                for (AdData data : adDataList) {
                                    if (data.getEcpm() > 0
                                            && TextUtils.equals(info.getUnitId(), data.getPlacementId())) {
                                        // ecpm is a price per thousand impressions, so one
                                        // impression is worth ecpm / 1000; for example, an ecpm of
                                        // 2.5 gives 0.0025.
                                        info.setValue(data.getEcpm() / 1000d);
                                        updateInfoList.add(info);
                                    }
                                }
                            }
                        }
                        // The HashSet keeps a record from being listed twice when more than one
                        // config entry matched it.
                        if (updateInfoList.size() > 0) {
                            int size = mDao.update(updateInfoList);
                            if (size > 0) {
                                UAC3Util.log(String.format("广告价值更新成功%d条", size));
                            }
                        }
                        break;
                    case CMD_ADD_AD_IMPRESSION_INFO:
                        AbstractAd ad = (AbstractAd) msg.obj;
                        // The ecpm is taken from the current ad config before it is read, so the
                        // stored value matches that config.
                        UAC3Util.updateEcpm(ad);
                        double ecpm = ad.getEcpm();

                        AdImpressionInfo info = new AdImpressionInfo();
                        info.setUnitId(ad.getSdkPlacementId());
                        // A record with no known ecpm is saved with value 0, so
                        // CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO can fill it in later.
                        info.setValue(ecpm > 0 ? ecpm / 1000d : 0);
                        info.setTimestamp(System.currentTimeMillis());
                        mDao.insert(info);
                        mDataList.add(info);

                        // The value events run only when this impression added value.
                        if (ecpm > 0) {
                            UAC3EventV3.getInstance().trySendUserAdValueEvent();

                            // Both total-value checks must run before
                            // UAC3Event.trySendUserAdValueEvent, because that method picks its
                            // high, enough or normal tier from the flags these calls may just have
                            // set.
                            trySendUserTotalAdValueEvent(EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_ENOUGH);
                            trySendUserTotalAdValueEvent(EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_HIGH);

                            UAC3Event.getInstance().trySendUserAdValueEvent();
                        }
                        // Runs for every impression, even one with no value, so the impression
                        // counters stay complete.
                        UAC3Event.getInstance().trySendUserTotalAdImpEvent(ad);
                        break;
                }
            }
        };
    }

    public synchronized void start() {
        // The guard makes repeated calls harmless, so only one CMD_INIT is ever queued.
        if (isRunning) {
            return;
        }
        isRunning = true;
        // CMD_INIT is queued ahead of the update, so the update runs over the list loaded from the
        // database.
        mWorkHandler.sendEmptyMessage(CMD_INIT);
        tryUpdateAllAdImpressionInfo();
    }

    public synchronized void tryUpdateAllAdImpressionInfo() {
        // Removing a pending update first merges calls that come in quick succession into one
        // pass.
        mWorkHandler.removeMessages(CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO);
        mWorkHandler.sendEmptyMessage(CMD_TRY_UPDATE_ALL_AD_IMPRESSION_INFO);
    }

    public synchronized void tryAddAdImpressionInfo(AbstractAd ad) {
        // Only ad types 1, 2 and 3 are logged; any other type is ignored.
        List<Integer> adTypes = Arrays.asList(1, 2, 3);
        if (adTypes.contains(ad.getAdTypeId())) {
            UAC3Util.log("**********************************************************************************************************");
            Message message = mWorkHandler.obtainMessage();
            message.what = CMD_ADD_AD_IMPRESSION_INFO;
            message.obj = ad;
            mWorkHandler.sendMessage(message);
        }
    }

    /**
     * Sends the given event at most once, flagging it in UAC3Preference. The remote config is JSON
     * with value_threshold and accumulated_days. A parse failure, a missing key, or a non-positive
     * setting means nothing is sent.
     */
    private synchronized void trySendUserTotalAdValueEvent(String event) {
        if (UAC3Preference.get().hasEventSent(event)) {
            return;
        }

        String config = RemoteConfig.getString(event);
        UAC3Util.log(String.format("远程配置 %s:%s", event, config));

        try {
            JSONObject json = new JSONObject(config);
            double valueThreshold = json.getDouble("value_threshold");
            if (valueThreshold <= 0) {
                return;
            }

            double accumulatedDays = json.getDouble("accumulated_days");
            if (accumulatedDays <= 0) {
                return;
            }

            long startTime = AmberAdSdk.getInstance().getFirstOpenTime();
            // The window is measured from first open, in days. For example, 1.5 days adds 1.5 ×
            // 86,400,000 = 129,600,000 ms.
            long endTime = (long) (startTime + accumulatedDays * (24 * 60 * 60 * 1000));

            // The loop runs over a snapshot, so records appended meanwhile do not affect it.
            List<AdImpressionInfo> tmpData = new ArrayList<>(mDataList);
            double presentValue = 0d;
            for (AdImpressionInfo data : tmpData) {
                // Summing stops at the first record later than endTime in list order, so any
                // record after that one is not counted.
                if (data.getTimestamp() > endTime) {
                    break;
                }
                presentValue += data.getValue();
            }
            UAC3Util.log(String.format("%s 累计值为%f", event, presentValue));


            if (presentValue >= valueThreshold) {
                UAC3Util.sendEvent2Firebase(event);
                UAC3Preference.get().setEventHasSent(event);
            }
        } catch (JSONException e) {
        }
    }


    public Bundle buildValueBundle(double value) {
        return buildValueBundle(value, 1);
    }

    /**
     * A negative multiShotsRate flips the sign of the reported value; for example, value 0.8 with
     * a rate of -1 gives -0.8. The currency is always USD.
     */
    public Bundle buildValueBundle(double value, double multiShotsRate) {
        Bundle bundle = new Bundle();
        if (multiShotsRate >= 0) {
            bundle.putDouble("value", value);
        } else {
            bundle.putDouble("value", -value);
        }
        bundle.putString("currency", "USD");
        return bundle;
    }


    /**
     * Returns the list itself rather than a copy, so callers see later appends made on the worker
     * thread.
     */
    public synchronized List<AdImpressionInfo> getDataList() {
        return mDataList;
    }

}

/*
 * Records ad impressions in a database and an in-memory list and triggers value reporting, doing
 * all of this work on one background HandlerThread. start() queues message 1, which loads stored
 * impressions, and then message 2, which fills in zero values from configured eCPMs.
 * addImpression() queues message 3, which prices, stores and reports one impression. Because one
 * looper handles the messages in the order sent, the load finishes before the backfill reads the
 * list. buildValueBundle turns a revenue amount into a value-and-currency bundle for event
 * logging.
 */
package ad.track;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.utils.LogUtils;

import ad.base.AdHelper;
import ads.callback2.AdValueProvider;
import ad.config.RemoteConfigHelper;
import ad.dao.AdImpressionDao;
import ad.stats.AdImpressionInfo;
import app.valueevent.EventValueReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdEventReporter {
    public static final AdEventReporter instance = new AdEventReporter();

    public static AdEventReporter getInstance() {
        return instance;
    }

    /**
     * Bound to the looper of the "UAC3EventManager" thread; every message below runs there, one at
     * a time.
     */
    public final Handler handler;
    /**
     * Message 1 replaces this list wholesale and message 3 appends to it; getImpressionsCopy hands
     * callers a new list built from it rather than this one.
     */
    public List<AdImpressionInfo> impressions = new ArrayList<>();
    public final Context context = GlobalConfig.getInstance().getGlobalContext();
    public final AdImpressionDao adDatabase = AdsDatabase.getInstance(context).getAdImpressionInfoDao();
    /**
     * Checked and set inside the synchronized start(), so the initial load and backfill are queued
     * only once.
     */
    public volatile boolean started;

    public Bundle buildValueBundle(String eventName, double revenueValue, double ecpm) {
        Bundle bundle = new Bundle();
        CommonEventLogger.Pair<Double, String> originPrice = CommonEventLogger.convertCurrency(eventName, revenueValue, "USD");
        // A negative ecpm negates the converted amount: with revenueValue 0.5 on an event without
        // "_ac30_", ecpm 3 gives 0.5 and ecpm -1 gives -0.5.
        bundle.putDouble("value", ecpm >= 0 ? originPrice.first : -originPrice.first);
        bundle.putString("currency", originPrice.second);
        bundle.putString("fb_currency", originPrice.second);
        return bundle;
    }

    public synchronized List<AdImpressionInfo> getImpressionsCopy() {
        return new ArrayList<>(impressions);
    }


    public AdEventReporter() {
        HandlerThread thread = new HandlerThread("UAC3EventManager");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Keeps the current list when the DAO returns null.
                    case 1:
                        List<AdImpressionInfo> impressionInfos = adDatabase.getAll();
                        if (impressionInfos != null) {
                            impressions = impressionInfos;
                        }
                        break;
                    case 2: // fill in missing impression values from the configured eCPM
                        {
                            List<AdData> all = CommonEventLogger.getAllAds();
                            Set<AdImpressionInfo> needUpdates = new HashSet<>();
                            // Only impressions whose value is zero or below are touched. For each
                            // one, every configured ad with a positive eCPM and the same placement
                            // id sets the value, so the last match in getAllAds order wins.
                            for (AdImpressionInfo impression : impressions) {
                                if (impression.getValue() > 0) {
                                    continue;
                                }
                                for (AdData data : all) {
                                    if (data.getEcpm() <= 0) continue;
                                    if (TextUtils.equals(impression.getUnitId(), data.getPlacementId())) {
                                        // eCPM is per thousand impressions, so 2.0 becomes a
                                        // per-impression value of 0.002.
                                        impression.setValue(data.getEcpm() / 1000);
                                        needUpdates.add(impression);
                                    }
                                }
                            }
                            if (!needUpdates.isEmpty()) {
                                int success = adDatabase.deleteMultiple(needUpdates);
                                if (success > 0) {
                                    CommonEventLogger.logDebug(String.format("广告价值更新成功%d条", success));
                                }
                            }
                        }
                        break;
                    case 3:
                        // add impression info
                        AdHelper info = (AdHelper) msg.obj;
                        CommonEventLogger.applyEcpm(info);
                        double ecpm = info.getEcpm();
                        // When the remote flag is on, a raw eCPM of zero or more replaces the eCPM
                        // from getEcpm; addImpression or applyEcpm may have set that raw eCPM.
                        if (RemoteConfigHelper.isRealEcpmUsed()) {
                            double rawEcpm = info.getRawEcpm();
                            if (rawEcpm >= 0) ecpm = info.getRawEcpm();
                        }
                        AdImpressionInfo v3Info = new AdImpressionInfo();
                        v3Info.setChainId(info.getUniqueChainId());
                        v3Info.setAdFormat(info.getAdTypeId());
                        v3Info.setPlacementId(info.getAmberPlacementId());
                        v3Info.setPlatformId(info.getAdPlatformId());
                        v3Info.setUnitId(info.getSdkPlacementId());
                        // A non-positive eCPM stores 0, which leaves the impression open to a
                        // later message-2 backfill; an eCPM of 4.0 stores 0.004.
                        v3Info.setValue(ecpm > 0 ? ecpm / 1000 : 0);
                        v3Info.setTimestamp(System.currentTimeMillis());
                        adDatabase.insert(v3Info);
                        LogUtils.logConfig("UAC3EventManager==> add ad impression: " + v3Info);
                        impressions.add(v3Info);
                        // Pending events are retried only when this impression carries a positive
                        // eCPM, while reportAdValue runs either way.
                        if (ecpm > 0) {
                            EventValueReporter.getInstance().trySendAllEvents();
                        }
                        EventValueReporter.getInstance().reportAdValue(info);
                        break;
                }
            }
        };
    }

    /**
     * Synchronized together with the started flag, so concurrent calls cannot queue the load
     * twice.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            handler.sendEmptyMessage(1);
            scheduleValueUpdate();
        }
    }

    /**
     * A positive price from an AdValueProvider owner is set as the raw eCPM before queuing; the
     * rest of the work happens on the handler thread as message 3.
     */
    public synchronized void addImpression(AdHelper info) {
        if (info.getOwner() instanceof AdValueProvider) {
            double price = ((AdValueProvider) info.getOwner()).getPrice();
            if (price > 0) {
                info.setRawEcpm(price);
            }
        }
        CommonEventLogger.logDebug("send AddAdImpressionInfo");
        Message message = handler.obtainMessage();
        message.what = 3;
        message.obj = info;
        handler.sendMessage(message);
    }

    public synchronized void scheduleValueUpdate() {
        // Removing a pending message 2 first keeps at most one backfill waiting in the queue,
        // however often this is called.
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }
}

/*
 * Enforces ad impression and click frequency limits from a JSON policy and answers whether a
 * platform is currently limited. applyPolicy parses the policy into two LimitStrategy rules.
 * loadClickRecords and loadImpressionRecords check each new timestamp list against its rule; when
 * the count is reached inside the window, they report an event and store per-platform limit rows
 * through the DAO. Database writes run on one shared HandlerThread, while start subscribes to the
 * DAO's LiveData so that cache mirrors the stored rows for isLimited. Get the object through
 * getInstance, and call start before relying on cache.
 */
package com.lanbelor.ads.config.limit;

import ads.adapter.AdPreferences;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.utils.EventLogger;
import com.lanbelor.ads.utils.LogUtils;

import ad.dao.LimitPlatformDao;

import ads.tracking.AdParams;

import ad.stats.AdImpressionInfo2;

import ad.event.EventReporter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class LimitManager {
    /**
     * Event ids passed to recordLimits and reportLimit; they select the reason "impression" or
     * "click".
     */
    private static final int IMPRESSION_LIMIT_EVENT = 4096;
    private static final int CLICK_LIMIT_EVENT = 4097;

    public LiveData liveData;
    public LimitPlatformDao dao;
    public Context context;
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * One background thread shared by the class and started once when the class loads. handler
     * posts every DAO insert and delete here, so these run in order and off the caller's thread.
     */
    public static final HandlerThread limitThread = new HandlerThread("_lib_ads_limit");

    static {
        limitThread.start();
    }

    /**
     * In-memory copy of the stored limit rows, replaced whole by the LiveData observer in start.
     * The copy-on-write list lets isLimited and the prune job iterate while the reference is
     * swapped.
     */
    public volatile CopyOnWriteArrayList cache;

    /**
     * Fixed at construction from isSupported; when true, start, clearAll and updateCache return
     * without doing anything.
     */
    public final boolean disabled;
    /**
     * True while an insert or prune job is queued on the handler thread, so repeated
     * updateCache(null) calls do not queue extra prunes.
     */
    public AtomicBoolean clearing;

    public LimitManager(Context context) {
        cache = new CopyOnWriteArrayList();
        clearing = new AtomicBoolean(false);

        this.context = context;
        this.dao = AdsDatabase.getInstance(context).getLimitPlatformDao();
        disabled = !isSupported(5.0f);
    }

    /**
     * Under the lock, gets the click timestamp list from preferences and checks it against the
     * current click rule, so a new limit can be recorded before the list is returned.
     */
    public LinkedList loadClickRecords() {
        lock.lock();
        LinkedList list = AdPreferences.addClickTimestamp(context);
        recordLimits(clickStrategy, list, CLICK_LIMIT_EVENT);
        lock.unlock();
        return list;
    }

    /**
     * Impression counterpart of loadClickRecords, using impressionStrategy and the impression
     * event id.
     */
    public LinkedList loadImpressionRecords() {
        lock.lock();
        LinkedList list = AdPreferences.addImpressionTimestamp(context);
        recordLimits(impressionStrategy, list, IMPRESSION_LIMIT_EVENT);
        lock.unlock();
        return list;
    }

    /**
     * Reads the list as Long timestamps and takes the entry limitCount places from its end.
     * Example: with limitCount 3, a window of 60000 and 5 stamps, it reads index 2; if that stamp
     * is 20000 ms old a limit is recorded, and if it is 70000 ms old nothing happens.
     */
    public final void recordLimits(AdLimitRequestData.LimitStrategy strategy, final List list, int eventId) {
        if (strategy == null || strategy.getLimitCount() <= 0 || list.size() < strategy.getLimitCount()) {
            return;
        }

        Long countStamp = (Long) list.get(list.size() - strategy.getLimitCount());
        long diff = System.currentTimeMillis() - countStamp;

        // An age of zero or less, meaning the stamp is now or in the future, is ignored, just like
        // an age beyond the window.
        if (diff > strategy.getOperatorLimitTime() || diff <= 0) {
            return;
        }

        List platforms = new ArrayList<>();

        ArrayList<String> strategyPlatforms = strategy.getLimitPlatforms();
        // The limit event is reported before any rows are built, using the strategy's raw platform
        // list.
        reportLimit(eventId, strategyPlatforms);

        // No platforms means a single row under "ID_ALL", which isLimited matches for every
        // platform.
        if (strategyPlatforms == null || strategyPlatforms.isEmpty()) {
            AdImpressionInfo2 info = new AdImpressionInfo2();
            info.setPlatformId("ID_ALL");
            info.setLimitStartTimestamp(System.currentTimeMillis());
            info.setLimitDuration(strategy.getLimitDuration());
            platforms.add(info);
        } else {
            long currentTime = System.currentTimeMillis();
            for (String id : strategyPlatforms) {
                // Empty ids are skipped; if all of them are empty, nothing is stored, although the
                // event has already been reported.
                if (!TextUtils.isEmpty(id)) {
                    AdImpressionInfo2 info = new AdImpressionInfo2();
                    info.setPlatformId(id);
                    info.setLimitStartTimestamp(currentTime);
                    info.setLimitDuration(strategy.getLimitDuration());
                    platforms.add(info);
                }
            }
        }

        if (!platforms.isEmpty()) {
            updateCache(platforms);
        }
    }

    public volatile AdLimitRequestData.LimitStrategy impressionStrategy;
    public volatile AdLimitRequestData.LimitStrategy clickStrategy;
    public volatile boolean started;

    public static LimitManager instance;
    public final Handler handler = new Handler(limitThread.getLooper());

    /**
     * Lazily builds one instance that holds the application context, so a passed-in Activity is
     * not kept.
     */
    public static LimitManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LimitManager.class) {
                if (instance == null) {
                    instance = new LimitManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Runs its body once; later calls return at once. observeForever is used, so this must be
     * called on the main thread. The saved policy is then applied without being saved again.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;

        if (disabled) {
            return;
        }

        liveData = dao.getAllLive();
        liveData.observeForever(new Observer() {
            @Override
            public void onChanged(Object object) {
                onDataLoaded((List) object);
            }

            // A null result becomes an empty list, so cache is never set to null.
            private void onDataLoaded(List data) {
                if (data == null) {
                    data = new ArrayList();
                }
                cache = new CopyOnWriteArrayList(data);
            }
        });

        String cachedData = getCachedPolicy();
        if (!TextUtils.isEmpty(cachedData)) {
            applyPolicy(cachedData, false);
        }
    }

    /**
     * Scans cache. An entry whose start plus duration is at or before now is expired and skipped;
     * for example, start 1000 with duration 5000 stays live until now reaches 6000. A live entry
     * for ID_ALL or for this exact platform returns true. If an expired entry was seen,
     * updateCache(null) queues a prune of the expired rows.
     */
    public boolean isLimited(final String platform) {
        if (TextUtils.isEmpty(platform)) {
            return false;
        }

        if (cache.isEmpty()) {
            return false;
        }

        boolean unLimited = false;
        for (AdImpressionInfo2 info : (List<AdImpressionInfo2>) cache) {
            if (info == null) {
                continue;
            }

            final boolean expired = info.getLimitStartTimestamp() + info.getLimitDuration() <= System.currentTimeMillis();
            if (expired) {
                unLimited = true;
                continue;
            }

            boolean limitedForPlatform = "ID_ALL".equals(info.getPlatformId()) || TextUtils.equals(platform, info.getPlatformId());
            if (limitedForPlatform) {
                if (AmberAdSdk.getInstance().isTestAd()) {
                    LogUtils.logFine("limit " + platform + " , info :" + info);
                    LogUtils.logFine("limit  until now = " + (System.currentTimeMillis() - info.getLimitStartTimestamp()));
                }
                if (unLimited) {
                    updateCache(null);
                }
                LogUtils.logFine("limit  for  " + platform + " = true");
                return true;
            }
        }

        if (unLimited) {
            updateCache(null);
            LogUtils.logFine("limit  for  " + platform + " = false");
            return false;
        }

        LogUtils.logFine("limit  for  " + platform + " = false");
        return false;
    }

    /**
     * Reads the stored policy JSON under the same lock that guards writes to it.
     */
    public String getCachedPolicy() {
        lock.lock();
        String policy = AdPreferences.getLimitStrategyDataJson(context);
        lock.unlock();
        return policy;
    }

    /**
     * Stores the given JSON as the saved policy, replacing the previous one.
     */
    public void clearPolicy(String policy) {
        lock.lock();
        AdPreferences.saveLimitStrategyDataJson(context, policy);
        lock.unlock();
    }

    /**
     * 事件上报
     */
    public final void reportLimit(int event, List platformIds) {
        // The same reason and platform values go to both the map reporter and the Bundle logger.
        // Platforms are joined with "_", so [a, b] gives "a_b", and none gives "id_all".
        Map params = AdParams.getCommonParams(context);
        Bundle fbParams = new Bundle();

        if (event == IMPRESSION_LIMIT_EVENT) {
            params.put("reason", "impression");
            fbParams.putString("reason", "impression");
        } else if (event == CLICK_LIMIT_EVENT) {
            params.put("reason", "click");
            fbParams.putString("reason", "click");
        }

        if (platformIds == null || platformIds.size() == 0) {
            params.put("platform", "ID_ALL".toLowerCase());
            fbParams.putString("platform", "ID_ALL".toLowerCase());
        } else {
            fbParams.putString("platform", TextUtils.join("_", platformIds));
            params.put("platform", TextUtils.join("_", platformIds));

        }
        EventLogger.logEvent("lib" + "_ad_limit", fbParams);
        EventReporter.getInstance().logEvent(context, 32, "_ad_limit", params);
    }

    /**
     * Holds the lock throughout; because ReentrantLock allows re-entry, the nested lock in
     * clearPolicy does not block.
     */
    public void applyPolicy(String data, boolean save) {
        lock.lock();
        if (save) {
            // 保存策略数据
            clearPolicy(data);
        }

        // Both rules are cleared first, so empty, unparsable or unsuccessful data leaves no rule,
        // and recordLimits then returns early.
        this.impressionStrategy = null;
        this.clickStrategy = null;

        if (!TextUtils.isEmpty(data)) {

            Gson gson = new Gson();
            try {
                AdLimitRequestData requestData = gson.fromJson(data, AdLimitRequestData.class);
                if (requestData != null && requestData.isSuccess()) {

                    // An overwrite queues deletion of every stored limit row on the handler
                    // thread.
                    if (requestData.needOverwrite()) {
                        clearAll();
                    }

                    // 初始化展示限制策略
                    AdLimitRequestData.LimitStrategy impressionLimitStrategy = requestData.getImpressionLimitStrategy();
                    // Only rules that pass needCheck are kept, so the numeric getters that
                    // recordLimits calls later will parse.
                    if (impressionLimitStrategy != null && impressionLimitStrategy.needCheck()) {
                        this.impressionStrategy = impressionLimitStrategy;
                    }

                    // 初始化点击限制策略
                    AdLimitRequestData.LimitStrategy clickLimitStrategy = requestData.getClickLimitStrategy();
                    if (clickLimitStrategy != null && clickLimitStrategy.needCheck()) {
                        this.clickStrategy = clickLimitStrategy;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lock.unlock();
    }

    // Every device is treated as supported.
    public final boolean isSupported(float value) {
        return true;
    }

    /**
     * Deletion is queued rather than run inline, so it runs after any insert or prune queued
     * earlier.
     */
    public final void clearAll() {
        if (disabled) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
            }
        });
    }

    /**
     * When there are rows to add, work is always queued. With none, a prune is queued only when
     * cache is non-empty and no earlier job is still pending.
     */
    public final void updateCache(final List needUpdate) {
        if (disabled) {
            return;
        }

        if (needUpdate == null || needUpdate.isEmpty()) {
            if (cache.isEmpty()) {
                return;
            } else if (clearing.get()) {
                return;
            }
        }

        clearing.set(true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // New rows are inserted before the prune, but the prune scans cache, which gets
                // those rows only when the observer delivers them.
                if (needUpdate != null && !needUpdate.isEmpty()) {
                    dao.insert(needUpdate);
                }

                List unLimits = new ArrayList();

                for (AdImpressionInfo2 info : (CopyOnWriteArrayList<AdImpressionInfo2>) cache) {
                    if (info == null) {
                        continue;
                    }
                    // Same expiry test as isLimited: start plus duration at or before now.
                    final boolean expired = info.getLimitStartTimestamp() + info.getLimitDuration() <= System.currentTimeMillis();
                    if (expired) {
                        unLimits.add(info);
                    }
                }

                if (!unLimits.isEmpty()) {
                    LogUtils.logFine("unLimit platforms:" + unLimits);
                    dao.deleteMultiple(unLimits);
                }

                // Reset at the end of the job, so the next null update can queue another prune.
                clearing.set(false);
            }
        });
    }
}

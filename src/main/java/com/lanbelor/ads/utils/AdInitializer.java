/*
 * Starts initialisation of every platform creator registered with AmberAdSdk on the main thread,
 * and folds their separate results into one completion callback. initPlatforms either runs the
 * work at once when already on the main thread or posts it to mainHandler. initPlatformsNow then
 * calls loadAd on each creator with its own AdCallback2, which times and logs the attempt before
 * passing the result to a shared InitCallbackCounter. The counter forwards every event to the
 * caller's callback and fires onInitComplete once as many results have arrived as there were
 * creators.
 */
package com.lanbelor.ads.utils;

import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;

import app.ads.platform.AdPlatform;
import adinit.AdCallback;
import adinit.AdCallback2;
import ads.error.AdError2;
import ads.names.PlatformNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 初始化广告平台SDK
 */
public class AdInitializer {

    /**
     * Created eagerly and returned by getInstance; the constructor stays public, so other
     * instances, each with its own handler, can still be made.
     */
    public static final AdInitializer instance = new AdInitializer();

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posted it.
     */
    public final Handler mainHandler;

    public AdInitializer () {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static AdInitializer getInstance() {
        return instance;
    }

    public void initPlatforms(int initId, AdCallback callback) {
        // Comparing loopers tells whether the caller is already on the main thread. If so,
        // initialisation starts before initPlatforms returns; otherwise it starts later, when the
        // posted runnable runs.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            initPlatformsNow(initId, callback);
        }else {
            mainHandler.post(() -> postInitPlatforms(initId, callback));
        }
    }

    public final String getPlatformName(int platformId) {
        return PlatformNames.getName(platformId);
    }

    public final void initPlatformsNow(int initId, AdCallback callback) {
        Map<Integer, AdPlatform> mapCreator = AmberAdSdk.getInstance().getAdPlatformCreators();
        // The total is the creator map's size at this moment. With three creators, completion
        // needs three success or failure results in any mix.
        InitCallbackCounter callbackCounter = new InitCallbackCounter(initId, mapCreator.size(), callback);
        // Called before any loadAd so the caller sees onInitStart first; with an empty map this
        // same call also fires onInitComplete with three empty lists.
        callbackCounter.onInitStart();
        Set<Map.Entry<Integer, AdPlatform>> entries = mapCreator.entrySet();
        for (Map.Entry<Integer, AdPlatform> entry : entries) {
            int platformId = entry.getKey();
            AdPlatform creator = entry.getValue();
            // Resolved once per entry and captured by the callback below, so each log line names
            // its platform.
            String platformName = getPlatformName(platformId);
            creator.loadAd(
                    GlobalConfig.getInstance().getGlobalContext(),
                    platformId,
                    creator.getSdkVersionName(),
                    new AdCallback2() {

                        // Set only when the platform calls onInitStart; until then it is 0, so the
                        // logged cost is meaningful only if onInitStart comes before the result.
                        long startTime;

                        @Override
                        public void onInitStart() {
                            startTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onInitSuccess(int i) {
                            logInitDebug(initId, String.format(
                                    "%d %s onInitSuccess cost %d ms.",
                                    i,
                                    platformName,
                                    System.currentTimeMillis() - startTime));
                            // The counter records the id the platform reports, not the map key of
                            // this entry.
                            callbackCounter.onInitSuccess(i);
                        }

                        @Override
                        public void onInitFailure(int errorPlatformId, AdError2 adError) {
                            logInitDebug(initId, String.format(
                                    "%d %s onInitFailure cost %d ms ==> %s.",
                                    errorPlatformId,
                                    platformName,
                                    System.currentTimeMillis() - startTime,
                                    adError.toString()));
                            callbackCounter.onInitFailure(errorPlatformId, adError);
                        }
                    }
            );
        }
    }

    /**
     * The target of the runnable posted from initPlatforms, so when reached that way it runs on
     * the main thread.
     */
    public final void postInitPlatforms(int initId, AdCallback callback) {
        initPlatformsNow(initId, callback);
    }

    public final void logInitDebug(int initId, String msg) {
        // 仅在主进程中记录 SDK 内部初始化（4096）的日志
        if(initId == 4096) {
            if(ProcessUtils.isMainProcess(GlobalConfig.getInstance().getGlobalContext())) {
                LogUtils.logInfo("SdkInnerInit::" + msg);
            }
        }
    }

    /**
     * Non-static so it can call the outer logInitDebug; one instance gathers the results of a
     * single initPlatformsNow run.
     */
    public class InitCallbackCounter implements AdCallback {

        public final AdCallback callback;
        public final int initId;
        public final int total;

        /**
         * successIds and failedIds hold Integer ids, and errors holds AdError2 values added
         * together with failedIds, so failedIds.get(k) pairs with errors.get(k).
         */
        public List successIds;
        public List failedIds;
        public List errors;

        public InitCallbackCounter(int initId, int total, AdCallback callback) {

            successIds = new ArrayList();
            failedIds = new ArrayList();
            errors = new ArrayList();

            this.initId = initId;
            this.total = total;
            this.callback = callback;
        }

        @Override
        public void onInitStart() {
            logInitDebug(initId, "onInitStart.");
            if(callback != null) {
                callback.onInitStart();
            }
            if(total == 0) {
                onInitComplete(successIds, failedIds, errors);
            }
        }

        // 已回调结果的平台数
        public int count = 0;

        @Override
        public void onInitSuccess(int id) {
            successIds.add(id);
            if(callback != null) {
                callback.onInitSuccess(id);
            }
            // Pre-increment makes the total-th result the completing one. With total 2, the first
            // result sets count to 1 and the second sets it to 2 and triggers completion. Later
            // results push count past total and never complete again.
            if(++count == total) {
                onInitComplete(successIds, failedIds, errors);
            }
        }

        @Override
        public void onInitComplete(List list, List list1, List list2) {
            logInitDebug(initId, "onInitComplete");
            if(callback != null) {
                callback.onInitComplete(list, list1, list2);
            }
        }

        @Override
        public void onInitFailure(int id, AdError2 adError) {
            failedIds.add(id);
            errors.add(adError);
            if(callback != null) {
                callback.onInitFailure(id, adError);
            }
            if(++count == total) {
                onInitComplete(successIds, failedIds, errors);
            }
        }
    }
}

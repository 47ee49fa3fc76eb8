/*
 * Holds ad-value events whose eCPM is not yet known, keyed by SDK placement id, and sends them
 * once a positive eCPM for that placement appears. All cache reads and writes run in handleMessage
 * on one HandlerThread, which is why the plain HashMap has no locking. Each placement's set is
 * mirrored as a JSON array in a private SharedPreferences file and reloaded into memory by the
 * init command. start() queues that reload. appendSingleItem parks an event, and the single-remove
 * and check-all commands release a placement's events through removeSingleAndSend with the eCPM
 * found.
 */
package com.dorroto.sdk.amberadsdk.value;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.config.AdConfigManager;
import com.dorroto.sdk.amberadsdk.data.AdData;
import com.dorroto.sdk.amberadsdk.data.ControllerData;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EcpmUploadTask {
    private static final String TAG = "EcpmUploadTask";

    /**
     * Private preferences file; each key is an SDK placement id and each value is a JSON array
     * written by set2Json.
     */
    private static final String PREFERENCE_NAME = "_lib_ad_sp_ecpm_temporary";
    /**
     * Message codes for the worker: init loads stored events, check-all matches cached placements
     * against configured eCPMs, append parks one event, and single-remove sends a placement's
     * events.
     */
    private static final int CMD_INIT = 1;

    private static final int CMD_CHECK_ECPM_ALL = 2;

    private static final int CMD_SINGLE_APPEND = 3;

    private static final int CMD_CHECK_SINGLE_REMOVE = 4;

    /**
     * Built eagerly, so GlobalConfig must already hold the application context when this class is
     * first used, because getSP dereferences mContext.
     */
    private static final EcpmUploadTask sInstance = new EcpmUploadTask();
    // sdk_placement_id->bean
    private Map<String, Set<EcpmEventBean>> cache = new HashMap<>();

    /**
     * Bound to the worker thread's looper; messages run one at a time in the order sent, which
     * serialises every access to cache.
     */
    private Handler mWorkHandler;

    private Context mContext;

    /**
     * Lets start() queue the init and first check only once.
     */
    private volatile boolean isRunning;

    public static EcpmUploadTask getInstance() {
        return sInstance;
    }

    private EcpmUploadTask() {
        mContext = GlobalConfig.getInstance().getGlobalContext();
        HandlerThread workThread = new HandlerThread("Ad_Ecpm_Temporary_WorkThreadExecutor");
        workThread.start();
        mWorkHandler = new Handler(workThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case CMD_INIT:
                        // Rebuilds the cache from every stored key; each value is cast to String,
                        // matching what CMD_SINGLE_APPEND writes.
                        Map<String, ?> map = getSP().getAll();
                        if (null != map) {
                            Set<? extends Map.Entry<String, ?>> entrySet = map.entrySet();
                            for (Map.Entry<String, ?> entry : entrySet) {
                                Set<EcpmEventBean> set = EcpmEventBean.json2Set((String) entry.getValue());
                                // Loops over a copy so beans flagged by
                                // EcpmEventSend.isInvalidAC25 can be removed from set without a
                                // ConcurrentModificationException; only the in-memory set changes
                                // here.
                                Set<EcpmEventBean> dirty = new HashSet<>(set);
                                // 剔除过时的
                                for (EcpmEventBean bean : dirty) {
                                    if (EcpmEventSend.isInvalidAC25(bean)) {
                                        set.remove(bean);
                                    }
                                }
                                // A placement whose beans were all dropped still gets an empty
                                // set, and any set already cached under the key is replaced.
                                cache.put(entry.getKey(), set);
                            }
                        }
                        break;

                    case CMD_CHECK_ECPM_ALL:
                        // Flattens every non-null AdData from all controllers into one list; the
                        // config map is copied first so the loop does not walk the live map.
                        List<AdData> ads = new ArrayList<>();
                        Map<String, ControllerData> adMap = AdConfigManager.getInstance().getAdMap();
                        if (null != adMap) {
                            for (Map.Entry<String, ControllerData> entry : new HashMap<>(adMap).entrySet()) {
                                if (null != entry.getValue() && null != ((entry.getValue()).getAdList())) {
                                    for (AdData ad : entry.getValue().getAdList()) {
                                        if (null != ad) {
                                            ads.add(ad);
                                        }
                                    }
                                }
                            }
                        }
                        double zeroEcpm = 0.0;
                        // Iterates a copy of the entries because removeSingleAndSend removes from
                        // cache inside the loop. Example: key "p1" with AdData eCPMs 3.0 and 4.0
                        // for "p1": the first match sends every held bean with 3.0 and clears the
                        // key, and the second finds no set and only removes the absent preference
                        // key.
                        for (Map.Entry<String, Set<EcpmEventBean>> entry : new HashSet<>(cache.entrySet())) {
                            for (AdData ad : ads) {
                                String ecpmPlacementId = entry.getKey();
                                double ecpm = ad.getEcpm();
                                // Only a positive configured eCPM whose placement id equals the
                                // cached key releases the events.
                                if (ecpm > zeroEcpm && TextUtils.equals(ecpmPlacementId, ad.getPlacementId())) {
                                    removeSingleAndSend(ecpmPlacementId, ecpm);
                                }
                            }
                        }
                        break;

                    case CMD_SINGLE_APPEND:
                        // The bean is built here, so its event time is when this message runs, not
                        // when appendSingleItem was called.
                        EcpmEventBeanWrapper wrapper = (EcpmEventBeanWrapper) msg.obj;
                        String sdkPlacementId = wrapper.mSdkPlacementId;
                        // Beans do not override equals or hashCode, so the set keeps every bean,
                        // even two built from the same ad.
                        Set<EcpmEventBean> set = cache.get(sdkPlacementId);
                        if (null == set) {
                            set = new HashSet<>();
                        }
                        set.add(EcpmEventBean.from(wrapper.mAd));
                        cache.put(sdkPlacementId, set);
                        String json = EcpmEventBean.set2Json(set);
                        // The whole set is rewritten under the key; apply writes to disk
                        // asynchronously.
                        getEditor().putString(sdkPlacementId, json).apply();
                        break;
                    case CMD_CHECK_SINGLE_REMOVE:
                        EcpmEventBeanWrapper bean = (EcpmEventBeanWrapper) msg.obj;
                        // Sends every held event for the placement with the ad's eCPM as read now;
                        // EcpmUtil queues this only after finding a positive eCPM.
                        removeSingleAndSend(bean.mSdkPlacementId, bean.mAd.getEcpm());
                }
            }

            /**
             *
             * @param sdkPlacementId sdk广告位id，如hws#xxx
             * @param ecpm ecpm
             */
            private void removeSingleAndSend(String sdkPlacementId, double ecpm) {
                // The stored key goes first, even when nothing is cached under it; after this the
                // beans exist only in the set taken out of cache.
                getSP().edit().remove(sdkPlacementId).apply();
                Set<EcpmEventBean> set;
                if (null != (set = cache.remove(sdkPlacementId))) {
                    for (EcpmEventBean bean : set) {
                        // Overwrites each bean's raw eCPM with the one found now; getEcpm later
                        // divides it by 1000 for the reported value.
                        bean.setEcpm(ecpm);
                        EcpmUtil.sendUserAdValue(bean);
                    }
                }
            }
        };
    }

    /**
     * CMD_INIT is queued before the check, and the single worker runs them in that order, so the
     * check sees the reloaded cache. Later calls do nothing because isRunning stays true.
     */
    public synchronized void start() {
        if (!isRunning) {
            isRunning = true;
            mWorkHandler.sendEmptyMessage(CMD_INIT);
            checkEcpmAll();
        }
    }

    private SharedPreferences getSP() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    }

    public void checkEcpmAll() {
        // Drops any check still waiting in the queue, so repeated calls collapse into one pass; a
        // check already running is not affected.
        mWorkHandler.removeMessages(CMD_CHECK_ECPM_ALL);
        mWorkHandler.sendEmptyMessage(CMD_CHECK_ECPM_ALL);
    }

    /**
     * Parks an event; the bean is built on the worker thread from the ad as it is then.
     */
    public void appendSingleItem(String sdkPlacementId, AbstractAd ad) {
        Message message = mWorkHandler.obtainMessage();
        message.what = CMD_SINGLE_APPEND;
        message.obj = new EcpmEventBeanWrapper(sdkPlacementId, ad);
        mWorkHandler.sendMessage(message);
    }

    /**
     * Releases all events held under the id, using the ad's eCPM as read on the worker thread.
     */
    public void removeSingleItem(String sdkPlacementId, AbstractAd ad) {
        Message message = mWorkHandler.obtainMessage();
        message.what = CMD_CHECK_SINGLE_REMOVE;
        message.obj = new EcpmEventBeanWrapper(sdkPlacementId, ad);
        mWorkHandler.sendMessage(message);
    }

    /**
     * Gson stores beans under these field names, so renaming a field changes the JSON and stops
     * older stored entries from filling that field.
     */
    public static class EcpmEventBean {
        // 广告样式
        private String ad_style;
        // 广告来源
        private String ad_platform;
        // application id
        private String ad_amber_app_id;
        // 广告位Id
        private String ad_unit_id;
        // 广告合作方Id
        private String ad_placement_id;
        // 事件时间
        private long ad_event_time;
        // 请求广告的类型
        private String ad_step;
        // 加载广告的方式
        private String ad_load_method;

        private double ecpm;

        /**
         * Captures the ad's identifiers and current raw eCPM; numeric ids become strings by
         * appending an empty string.
         */
        private EcpmEventBean(AbstractAd ad) {

            ad_style = ad.getAdTypeName();
            ad_platform = ad.getAdPlatformId() + "";
            ad_amber_app_id = ad.getAmberAppId();
            ad_unit_id = ad.getAmberPlacementId();
            ad_placement_id = ad.getSdkPlacementId();
            ad_event_time = System.currentTimeMillis();
            ad_step = ad.getAdStep() + "";
            ad_load_method = ad.getAdLoadMethod() + "";
            ecpm = ad.getEcpm();
        }


        public String getAd_style() {
            return ad_style;
        }

        public void setAd_style(String ad_style) {
            this.ad_style = ad_style;
        }

        public String getAd_platform() {
            return ad_platform;
        }

        public void setAd_platform(String ad_platform) {
            this.ad_platform = ad_platform;
        }

        public String getAd_amber_app_id() {
            return ad_amber_app_id;
        }

        public void setAd_amber_app_id(String ad_amber_app_id) {
            this.ad_amber_app_id = ad_amber_app_id;
        }

        public String getAd_unit_id() {
            return ad_unit_id;
        }

        public void setAd_unit_id(String ad_unit_id) {
            this.ad_unit_id = ad_unit_id;
        }

        public String getAd_placement_id() {
            return ad_placement_id;
        }

        public void setAd_placement_id(String ad_placement_id) {
            this.ad_placement_id = ad_placement_id;
        }

        public long getAd_event_time() {
            return ad_event_time;
        }

        public void setAd_event_time(long ad_event_time) {
            this.ad_event_time = ad_event_time;
        }

        public String getAd_step() {
            return ad_step;
        }

        public void setAd_step(String ad_step) {
            this.ad_step = ad_step;
        }

        public String getAd_load_method() {
            return ad_load_method;
        }

        public void setAd_load_method(String ad_load_method) {
            this.ad_load_method = ad_load_method;
        }

        public double getEcpm() {
            // Returns the raw eCPM divided by 1000, the value of one impression: a raw 2.5 returns
            // 0.0025. The JSON keeps the raw field, not this result.
            return ecpm / 1000f;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }

        @Override
        public String toString() {
            return "Bean{" +
                    "ad_style='" + ad_style + '\'' +
                    ", ad_platform='" + ad_platform + '\'' +
                    ", ad_amber_app_id='" + ad_amber_app_id + '\'' +
                    ", ad_unit_id='" + ad_unit_id + '\'' +
                    ", ad_placement_id='" + ad_placement_id + '\'' +
                    ", ad_event_time=" + ad_event_time +
                    ", ad_step='" + ad_step + '\'' +
                    ", ad_load_method='" + ad_load_method + '\'' +
                    ", ecpm=" + ecpm +
                    '}';
        }

        public static final EcpmEventBean from(AbstractAd ad) {
            return new EcpmEventBean(ad);
        }

        /**
         * Null or empty input gives an empty set. A non-array root or a bad element ends parsing,
         * and the beans read before it are returned.
         */
        public static final Set<EcpmEventBean> json2Set(String json) {
            Set<EcpmEventBean> set = new HashSet<>();
            if (TextUtils.isEmpty(json)) {
                return set;
            }
            // Gson creates these beans without calling the private constructor and sets their
            // fields from the JSON.
            Gson gson = new Gson();

            try {
                JsonArray obj = new JsonParser().parse(json).getAsJsonArray();
                if (null != obj) {
                    for (JsonElement element : obj) {
                        EcpmEventBean bean = gson.fromJson(element, EcpmEventBean.class);
                        set.add(bean);
                    }
                }
            } catch (Exception e) {
                // 解析失败时返回已解析的部分
            }
            return set;
        }

        /**
         * Always returns a JSON array string; a failure or empty result falls back to "[]", which
         * json2Set reads back as an empty set.
         */
        public static final String set2Json(Set<EcpmEventBean> set) {
            Gson gson = new Gson();
            try {
                String json = gson.toJson(set);
                if (!TextUtils.isEmpty(json)) {
                    return json;
                }
            } catch (Exception e) {
                // 序列化失败时返回空数组
            }
            return "[]";
        }
    }

    // sdk_placementId
    private static class EcpmEventBeanWrapper {
        /**
         * Carries the key and the ad together in Message.obj; the ad is read on the worker thread,
         * so changes made to it before the message runs are seen there.
         */
        public final String mSdkPlacementId;
        public final AbstractAd mAd;

        public EcpmEventBeanWrapper(String sdkPlacementId, AbstractAd ad) {
            mSdkPlacementId = sdkPlacementId;
            mAd = ad;
        }
    }
}

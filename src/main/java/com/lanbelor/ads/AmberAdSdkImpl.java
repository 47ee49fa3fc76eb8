/*
 * Implements the SDK. The constructor wires the default image loader, activity tracking, the
 * compliance service and the consent controller. initSDK stores the caller's config, sets logging,
 * starts reporters and remote config, and requests a consent-info update. Ad platforms are
 * initialized later in realInitSDK, which every consent callback (from initSDK,
 * showConsentFormIfRequiredWhenReady and gatherConsentAndShowFormWhenRequestAd) calls once ads may
 * be requested. Two flags order this work: hasInit keeps realInitSDK idle until initSDK has run,
 * and isInnerAdSdkInitialized limits platform initialization to one pass.
 */
package com.lanbelor.ads;

import ads.adapter.AdPlatformCreator;
import ads.adapter.AdPreferences;
import ads.adapter.DefaultAdCreator;

import app.ads.platform.AdBlockPlugin;
import app.ads.platform.AdPlatform;

import adinit.AdCallback;
import ads.error.AdError2;

import ads.compliance.AdComplianceService;
import ads.compliance.DefaultAdComplianceService;

import consent.AdStateTracker;
import ads.network.ConsentStore;

import ad.track.AdEventReporter;

import app.valueevent.EventValueReporter;

import imageengine.DefaultImageLoader;

import imageloader.ImageLoader;
import imageloader.ImageLoaderEngine;

import ad.config.AdConfigManager;
import ad.config.RemoteConfigHelper;

import ads.testing.AdTracker;

import umpevents.ConsentBlockedEvents;

import version.AdVersionInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.config.GlobalConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanbelor.ads.analytics.ImpressionDurationTracker;
import com.lanbelor.ads.avazusdk.LandavikSdk;
import com.lanbelor.ads.config.limit.LimitManager;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdInitializer;
import com.lanbelor.ads.utils.AdIdManager;
import com.lanbelor.ads.utils.CommonParams;
import com.lanbelor.ads.utils.EventLogger;
import com.lanbelor.ads.utils.FirstOpenTracker;
import com.lanbelor.ads.utils.LogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 主体SDK功能实现。
 */
@Keep
public class AmberAdSdkImpl extends AmberAdSdk {

    private static final String TAG = AmberAdSdk.class.getSimpleName();

    /**
     * Static, but written by initAppDebuggable during construction. isTestAd returns it, and
     * initSDK turns on full logging when it is true.
     */
    private static boolean DEBUG = false;

    private int AD_CHOICES_PLACEMENT = 0;

    // app id
    private String appID;

    // 首次打开App的时间
    private long firstOpenTime;

    /**
     * Set at the start of initSDK, and realInitSDK returns early while it is false. The
     * isInnerAdSdkInitialized flag below is set before platform init begins, so repeated consent
     * callbacks cannot start that init twice.
     */
    private boolean hasInit = false;

    // 内部广告SDK是否初始化完成
    private boolean isInnerAdSdkInitialized = false;

    // 用于UI测试，仅在测试模式下生效。
    private boolean isMockedAd = false;

    @Nullable
    private AdBlockPlugin mAdBlockPlugin;

    // app首次安装时间
    private long mFirstInstallTime;

    //广告的实现创建列表
    private Map<Integer, AdPlatform> mAdPlatformCreators = new LinkedHashMap<>();

    @NonNull
    private AdComplianceService mAdComplianceService;

    private final ImageLoaderEngine DEFAULT_IMAGE_LOADER_ENGINE = new DefaultImageLoader();

    @NonNull
    private AmberAdSdk.AdsGlobalConfig mAdsGlobalConfig = new AmberAdSdk.AdsGlobalConfig();

    // app上次更新时间
    private long mLastUpdateTime;

    private InitialConfig mInitialConfig;
    /**
     * Field initializers run before the constructor body, so context is already set when
     * initAppDebuggable and ActivityLifeAware.register use it.
     */
    private final Context context = GlobalConfig.getInstance().getGlobalContext();
    private final UmpController umpController;

    private AmberAdSdkImpl() {
        initAppDebuggable();

        // Installs the default engine at construction; initSDK replaces it only when the config
        // supplies its own engine.
        ImageLoader.INSTANCE.setEngine(this.DEFAULT_IMAGE_LOADER_ENGINE);

        ActivityLifeAware.INSTANCE.register(context);

        mAdComplianceService = new DefaultAdComplianceService();
        umpController = UmpController.getInstance(context);
    }

    public static AmberAdSdkImpl getInnerInstance() {
        return (AmberAdSdkImpl) AmberAdSdk.getInstance();
    }

    /**
     * DEBUG is set when the application flags contain the bit value 2. Otherwise the meta-data
     * string "_lib_ads_sdk_pkg_status" is read, and any value other than "release" turns debug on.
     * Missing meta-data keeps DEBUG false. A bundle without the key yields null, which is not
     * "release", so DEBUG becomes true.
     */
    private void initAppDebuggable() {
        DEBUG = (context.getApplicationInfo().flags & 2) != 0;

        if (!DEBUG) {
            String packageName = context.getPackageName();
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    String pkgStatus = info.metaData.getString("_lib_ads_sdk_pkg_status");
                    if (!TextUtils.equals("release", pkgStatus)) {
                        DEBUG = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initAppFirstInstallTimeAndLastUpdateTime() {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            mFirstInstallTime = info.firstInstallTime;
            mLastUpdateTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves both times at 0. isNewUser then reports false, and initSDK
            // falls back to this 0 when no first open time is stored.
            mFirstInstallTime = 0;
            mLastUpdateTime = 0;
        }
    }

    /**
     * Sets the id from AdIdManager as the Firebase Analytics user id. Any exception is caught, so
     * initSDK carries on regardless.
     */
    @SuppressLint("MissingPermission")
    private void initFirebaseUserId() {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            String androidId = AdIdManager.getDeviceId(context);
            firebaseAnalytics.setUserId(androidId);
        } catch (Exception e) {
        }
    }


    /**
     * Runs the platform initialization pass. The first call made after initSDK sets the once-only
     * flag, updates the do-not-sell state, reports initialization and asks AdInitializer to start
     * the platforms. Its callback forwards each event to the app's AdCallback when one is set.
     * Later calls return this unchanged.
     */
    @MainThread
    private AmberAdSdk realInitSDK(@NonNull InitialConfig config) {
        if (!hasInit) {
            return this;
        }
        if (isInnerAdSdkInitialized) {
            return this;
        }
        isInnerAdSdkInitialized = true;

        AdConfigManager.getInstance().updateDoNotSell();

        EventValueReporter.getInstance().reportInitialize();

        // Takes an unmodifiable view of the config's map. A platform stored under two different
        // keys (id and priority) appears twice in values(), so the loops below reach it once per
        // key.
        Map platforms = getAdPlatformCreators();
        AdInitializer.getInstance().initPlatforms(4096, new AdCallback() {
            @Override
            public void onInitStart() {
                AdCallback callback = config.adCallback;
                if (callback != null) {
                    callback.onInitStart();
                }
                AdPlatform adPlatform;
                // The update clause runs after each body pass, so every platform fetched by
                // iterator.next receives setConsentStatus with the current consent and do-not-sell
                // values. An empty map runs neither part.
                for (Iterator iterator = platforms.values().iterator(); iterator.hasNext();
                     adPlatform.setConsentStatus(
                        GlobalConfig.getInstance().getGlobalContext(),
                         umpController.canRequestAds(),
                            AdConfigManager.getInstance().isDoNotSell())) {
                    adPlatform = (AdPlatform) iterator.next();
                }
            }

            @Override
            public void onInitSuccess(int i) {
                AdCallback callback = config.adCallback;
                if (callback != null) {
                    callback.onInitSuccess(i);
                }
            }

            @Override
            public void onInitComplete(List list, List list2, List list3) {
                AdCallback callback = config.adCallback;
                if (callback != null) {
                    callback.onInitComplete(list, list2, list3);
                }
                AdPlatform adPlatform;
                // Uses the same loop shape: once the app callback has seen the result, every
                // platform receives setDoNotTrack with the do-not-sell flag.
                for (Iterator iterator = platforms.values().iterator(); iterator.hasNext();
                     adPlatform.setDoNotTrack(GlobalConfig.getInstance().getGlobalContext(), AdConfigManager.getInstance().isDoNotSell())) {
                    adPlatform = (AdPlatform) iterator.next();
                }
            }

            @Override
            public void onInitFailure(int i, AdError2 adError) {
                AdCallback callback = config.adCallback;
                if (callback != null) {
                    callback.onInitFailure(i, adError);
                }
            }
        });

        // Calls release once initPlatforms has returned. Because release clears the cleanup task,
        // the task runs at most once even across several init attempts.
        config.release();

        return this;
    }

    private void statisticalFirstOpenTime() {
        // The flag is marked before the event is built, so lib_ad_fot is logged only while the
        // flag is still unset. It carries the install time and the first open time read from
        // AdPreferences.
        if (!AdPreferences.isFotStatistical()) {
            AdPreferences.markFotStatistical();

            Bundle bundle = new Bundle();
            bundle.putLong("first_install_time", mFirstInstallTime);
            bundle.putLong("first_open_time", AdPreferences.getFirstOpenTime());

            EventLogger.sendEventInternal("lib_ad_fot", bundle, 4, false);
        }
    }

    /**
     * When consent does not allow ad requests, records a blocked event for sources 4, 3 and 0; any
     * other source records nothing. It then always runs the update-and-show-form flow, whose
     * callback logs the outcome.
     */
    public void gatherConsentAndShowFormWhenRequestAd(int i) {
        if (!umpController.canRequestAds()) {
            // 无法请求广告时按来源记录
            switch (i) {
                case 4:
                    ConsentBlockedEvents.onBlockedType4();
                    break;

                case 3:
                    ConsentBlockedEvents.onBlockedType3();
                    break;

                case 0:
                    ConsentBlockedEvents.onBlockedType0();
                    break;
            }
        }


        umpController.updateAndLoadAndShowForm(e -> {
            StringBuilder sb = new StringBuilder();
            sb.append("UMP -> Update 和 loadAndShowForm 结果：canRequestAd=");
            sb.append(umpController.canRequestAds());
            sb.append(", statusCode=");
            sb.append(umpController.getConsentStatus());
            if (e != null) {
                sb.append(", errorCode $ msg=");
                sb.append(e.getErrorCode());
                sb.append(" & ");
                sb.append(e.getMessage());
            }
            LogUtils.logInfo(sb.toString());
            // If initSDK has not run, hasInit makes realInitSDK return at once, before the
            // still-null mInitialConfig is used.
            if (umpController.canRequestAds()) {
                // 可以请求广告后，再走一遍初始化流程。
                realInitSDK(this.mInitialConfig);
            }
        });
    }

    @Nullable
    public AdBlockPlugin getAdBlockPlugin() {
        return null;
    }

    @Override
    public int getAdChoicesPlacement() {
        return this.AD_CHOICES_PLACEMENT;
    }

    @NonNull
    @Override
    public AdComplianceService getAdComplianceService() {
        return mAdComplianceService;
    }

    @Override
    public AdPlatformCreator getAdManagerFactory() {
        return DefaultAdCreator.getInstance();
    }

    /**
     * Callers cannot change the map through this view, though later changes to the config's own
     * map still show through it.
     */
    @Override
    public Map<Integer, AdPlatform> getAdPlatformCreators() {
        return Collections.unmodifiableMap(mAdPlatformCreators);
    }

    @Override
    public String getAppID() {
        return appID;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public long getFirstOpenTime() {
        return firstOpenTime;
    }

    @NonNull
    @Override
    public AdsGlobalConfig getGlobalConfig() {
        return mAdsGlobalConfig;
    }

    @Nullable
    @Override
    public InitialConfig getInitialConfig() {
        return mInitialConfig;
    }

    /**
     * hasInit is set first so that repeated calls return immediately. Package times are read
     * before firstOpenTime is computed, because it falls back to the install time. The method
     * returns before consent resolves, and platforms start only when the consent callback reaches
     * realInitSDK.
     */
    @MainThread
    @Override
    public AmberAdSdk initSDK(@NonNull InitialConfig config) {
        if (hasInit) {
            return this;
        }
        hasInit = true;
        if (config == null) {
            throw new IllegalArgumentException("InitialConfig must be not null.");
        }
        initAppFirstInstallTimeAndLastUpdateTime();
        EventLogger.flush();

        AdPreferences.recordFirstOpenTime();
        statisticalFirstOpenTime();

        // 设置配置
        mInitialConfig = config;

        // 必要配置
        appID = config.appId;
        // 首次打开时间，未记录时使用首次安装时间。
        firstOpenTime = AdPreferences.getFirstOpenTime();
        // A stored value of 0 or less counts as unrecorded and is replaced by the install time,
        // which is itself 0 if the package lookup failed.
        if (firstOpenTime <= 0) {
            firstOpenTime = mFirstInstallTime;
        }
        // 广告平台的实现配置映射
        this.mAdPlatformCreators = config.adPlatformCreators;

        // Log配置
        Level level = (DEBUG || config.logEnabled) ? Level.ALL : Level.OFF;
        // Logging is Level.ALL when DEBUG holds or the config enables logs, and Level.OFF
        // otherwise.
        logLevel(level);

        // 初始化图片加载器
        ImageLoaderEngine imageLoaderEngine = config.imageLoaderEngine;
        if (imageLoaderEngine != null) {
            ImageLoader.INSTANCE.setEngine(imageLoaderEngine);
        }

        AdStateTracker.getInstance().start();

        // 初始化公共参数
        AdIdManager.init(context);

        // 初始化AvazuSDK
        LandavikSdk.initSdk(AdIdManager.getDeviceId(context), AdIdManager.getInstallId(), CommonParams.getSdkParam(), firstOpenTime);

        // 拉取远程配置
        RemoteConfigHelper.fetchIfNeeded();

        AdEventReporter eventChain = AdEventReporter.getInstance();
        eventChain.start();
        // 限制开关获取
        LimitManager.getInstance(this.context).start();

        // 开始请求广告配置接口
        AdConfigManager.getInstance().requestConfig(appID);

        // Fot计算
        FirstOpenTracker.getInstance().start(context);

        // 启动埋点
        ImpressionDurationTracker.getInstance();

        String versionName = AdVersionInfo.getInstance().getVersionName();
        if (TextUtils.isEmpty(versionName)) {
            versionName = "-";
        }

        initFirebaseUserId();

        AdTracker.getInstance().registerDebugReceiver();

        new StringBuilder().append("AdLibVersionCode ").append(versionName);

        // 同意协议状态更新
        umpController.requestConsentInfoUpdate(formError -> {
            StringBuilder sb = new StringBuilder();
            sb.append("UMP -> Update 结果：canRequestAd=");
            sb.append(umpController.canRequestAds());
            sb.append(", statusCode=");
            sb.append(umpController.getConsentStatus());
            if (formError != null) {
                sb.append(", errorCode $ msg=");
                sb.append(formError.getErrorCode());
                sb.append(" & ");
                sb.append(formError.getMessage());
            }
            LogUtils.logInfo(sb.toString());
            // Consent status code 0 registers ConsentStore's network callback; other codes skip
            // it.
            if (umpController.getConsentStatus() == 0) {
                ConsentStore.Companion.registerNetworkCallback(context);
            }
            // Because realInitSDK runs at most one pass, this path and the other consent paths
            // together start platform init only once.
            if (umpController.canRequestAds()) {
                // 可以请求广告后，再走一遍初始化流程。
                realInitSDK(mInitialConfig);
            }
        });

        return this;
    }

    public boolean isAdComplianceInterceptEnabled() {
        // Reads the config through getInstance rather than the field; before initSDK stores one,
        // the result is false.
        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        if (initialConfig == null) {
            return false;
        }

        return initialConfig.getComplianceIntercept();
    }

    public boolean isInnerAdSdkInitialized() {
        return isInnerAdSdkInitialized;
    }

    public boolean isMockedAd() {
        // True only when the private flag is set and DEBUG also holds.
        return this.isMockedAd && isTestAd();
    }

    public boolean isNewUser() {
        // Example: an app never updated has the same install and last-update time and gives true.
        // After an update the times differ and it gives false. A failed lookup leaves both at 0
        // and also gives false.
        return this.mFirstInstallTime == this.mLastUpdateTime && this.mFirstInstallTime != 0;
    }

    @Override
    public boolean isTestAd() {
        return DEBUG;
    }

    @Override
    public boolean isUmpPrivacyOptionsRequired() {
        return umpController.isPrivacyOptionsRequired();
    }

    /**
     * 设置Log输出级别。
     *
     * @param level Log输出级别
     */
    @Override
    public void logLevel(Level level) {
        LogUtils.setLogLevel(level);
    }

    @Override
    public void setAdBlockPlugin(@Nullable AdBlockPlugin adBlockPlugin) {
    }

    @Override
    public void setAdChoicesPlacement(int placement) {
        this.AD_CHOICES_PLACEMENT = placement;
    }

    /**
     * 设置竞价的ECPM系数。
     *
     * @param ecpmFactors ECPM系数
     */
    @Override
    public void setBiddingEcpmFactors(double[] ecpmFactors) {
        mAdsGlobalConfig.setEcpmFactors(ecpmFactors);
    }

    @Override
    public void showConsentFormIfRequiredWhenReady() {
        // Requests the ad config again with appID, which is still null before initSDK. It then
        // shows the consent form if required, and the callback may start realInitSDK like the
        // other consent paths.
        AdConfigManager.getInstance().requestConfig(appID);
        umpController.loadAndShowConsentFormIfRequired(e -> {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("UMP -> loadAndShowConsentFormIfRequired 结果：canRequestAd=");
            stringBuilder.append(umpController.canRequestAds());
            stringBuilder.append(", statusCode=");
            stringBuilder.append(umpController.getConsentStatus());
            if (e != null) {
                stringBuilder.append(", errorCode $ msg=");
                stringBuilder.append(e.getErrorCode());
                stringBuilder.append(" & ");
                stringBuilder.append(e.getMessage());
            }
            LogUtils.logInfo(stringBuilder.toString());
            if (umpController.canRequestAds()) {
                realInitSDK(mInitialConfig);
            }
        });
    }

    @MainThread
    @Override
    public void showUmpPrivacyOptionsForm() {
        umpController.showPrivacyOptionsForm();
    }
}

/*
 * Takes one ad request from fetching its config to starting a loader. load rejects repeated,
 * uninitialized, consent-unknown or destroyed requests through onRequestFailure; otherwise it
 * fetches config, and on success the data goes through prepareAndLoad, loadChain, filterAds and
 * buildAdChain to dispatchLoad. dispatchLoad either logs an empty-chain event and fails, or
 * reports the start and hands the controllers to LoaderStarter, which picks a loader from the load
 * method. failReason and failCode are reset in loadChain, set by filterAds or buildAdChain when
 * their output is empty, and read by dispatchLoad. Subclasses supply createController.
 */
package ads.request;

import app.ads.delegate.AdListenerChain;
import app.ads.delegate.AdListenerGroup;
import app.ads.delegate.AdListenerWrapper;

import ads.adapter.AdHolder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.bidding.BiddingSupport;
import com.lanbelor.ads.config.limit.LimitManager;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.test.TestManager;
import com.lanbelor.ads.utils.TopValueConfig;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.EventLogger;
import com.lanbelor.ads.utils.ObjectFilter;

import ad.config.AdConfigManager;
import ad.config.AdPlatformHelper;
import consent.ConsentUtils;
import ads.names.AdFormatNames;
import report.AdReportBuilder;
import ads.controller.AdController;
import ads.controller.AdChainController;
import ads.error.AdError2;
import ads.listener.AdLoadListener;
import ads.client.AdConfig;
import ads.listener.AdListener;
import ads.preload.PreloadRequest;
import loader.AdLoader;
import ads.pricehike.AdStrategyFactory;
import app.ads.loader.PriorityLoader;
import app.ads.loader.TimeoutLoader;
import grouped.LimitedLoader;
import grouped.SequenceLoader;
import basic.DefaultLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ChainAdRequest extends AdRequest2 {
    public final AdHolder.AdName chainListener;
    public AdLoadListener loadListener;
    public boolean paused;
    public boolean loaded;
    public final TopValueConfig topValueConfig;
    /**
     * Set in load and never cleared in this class, so each instance loads at most once; a second
     * call fails with "AdManager is requested".
     */
    public boolean requested = false;
    /**
     * failCode is -1 when no reason is recorded, 1 when the config list is null or empty, and 2
     * when filterAds removed every entry; buildAdChain instead ORs 3 for controller creation
     * failures and 4 for over-top-value Admob entries, so both together give 7.
     */
    public String failReason = "";
    public int failCode = -1;

    @SuppressWarnings("ConstantConditions")

   public ChainAdRequest(Activity activity, int adType, String appId, String placementId, final AdConfig config) {

        // wrapConfig always returns an AdListenerWrapper, so the reporter stored by super is that
        // wrapper, and the next lines hand it a reference to this request.
        super(activity, adType, appId, placementId, wrapConfig(config));
      if (this.reporter instanceof AdListenerWrapper) {
            ((AdListenerWrapper) this.reporter).setRequest(this);
        }
        chainListener = new AdHolder.AdName(this);

        // Each request has its own TopValueConfig, which buildAdChain consults to drop platform
        // 50002 controllers.
        topValueConfig = new TopValueConfig();

    }

    public static AdListener wrapConfig(AdConfig config) {
        return new AdListenerWrapper(new AdListenerGroup(config),
                Action.OUT);

    }

    /**
     * Wraps the listener in an AdListenerChain, then a test proxy, then a wrapper tagged
     * Action.IN; this class itself does not call it.
     */
    public static AdLoadListener wrapLoadListener(AdLoadListener config) {
        return new AdListenerWrapper(TestManager.createInLoadListenerProxy(new AdListenerChain(config)),
                Action.IN);
    }

    /**
     * Hook called by buildAdChain with the non-empty filtered list before any controller is
     * created; the default does nothing.
     */
    public void onAdListFiltered(List<AdData> adList) {
    }

    /**
     * 加载广告链返回的结果
     *
     * @param controllers 广告链
     */
    public final void dispatchLoad(@NonNull List<AdController> controllers,final ControllerData data ) {
        // The event carries failReason and failCode (as empty_type) left by filterAds or
        // buildAdChain, while the failure report itself uses a fixed reason string.
        if (controllers.isEmpty()) {
            Bundle b = new Bundle();
            b.putString("reason", this.failReason);
            b.putString("unit_id", this.placementId);
            b.putString("mAdTypeName", AdFormatNames.getName(this.adType));
            b.putString("ad_type", String.valueOf(this.adType));
            b.putString("empty_type", String.valueOf(this.failCode));
            EventLogger.logEvent("lib_ad_load_empty", b);
            onRequestFailure("controller_data_is_empty");
        } else {
            reportLoadStart(data);
            // LoaderStarter picks and prepares the loader in its constructor; start then runs it.
            new LoaderStarter(this,reporter, data, controllers).start();
        }
    }

    public final void prepareAndLoad(ControllerData data1){
        // The load method is resolved before loadChain so that the bidding check in buildAdChain
        // and the branch in LoaderStarter see the resolved value.
        data1.setLoadMethod(AdPlatformHelper.resolveAdType(this.adType, data1.getLoadMethod()));
        this.loadChain(data1);
    }

    public final void loadChain(final ControllerData data1) {
        // 打印广告配置链的情况
        LogUtils.logFine(String.format("AdTypeId:%d,LoadMethod:%d,NovaAppId:%s,NovaPlacementId:%s==>%s", this.adType, data1.getLoadMethod(), this.appId, this.placementId, data1.getAdList() == null ? "NULL" : data1.getAdList().toString()));
        LogUtils.logFine("======================================================");
        // Reset so that an earlier reason does not carry over; the later steps only write these
        // fields when their result is empty.
        this.failReason = "";
        this.failCode = -1;
        // 筛选广告列表
        List<AdData> filter = this.filterAds(data1.getAdList());
        // 构造广告chain
        final List<AdController> controllers = this.buildAdChain(filter, data1);

        // 更新最终的广告链配置到ControllerData对象中
        data1.setAdList(filter);
        // 开始广告链的加载
        dispatchLoad(controllers,data1);
    }

    public TopValueConfig getTopValueConfig() {
        return this.topValueConfig;
    }





    /**
     * 构造广告链
     *
     * @param ads            广告链配置
     * @param controllerData 广告配置
     * @return 广告链
     */
    @NonNull
    public final List<AdController> buildAdChain(@NonNull List<AdData> ads, final ControllerData controllerData) {

        LogUtils.logFine("广告请求链的最终配置：" + ads);
        List<AdController> controllers = new ArrayList();

        // With an empty list no reason is written here, so the one recorded by filterAds stays in
        // place.
        if (!ads.isEmpty()) {
            StringBuilder tips = new StringBuilder();
            onAdListFiltered(ads);
            int errorCode = 0;
            // biddingIndex advances only for platform 50002 controllers that pass the top-value
            // check under a bidding load method; for example, [50002, other, 50002] gives ratios
            // at indices 0 and 1.
            for (int x = 0, biddingIndex = 0; x < ads.size(); x++) {
                final AdData adData = ads.get(x);
                if (adData != null) {
                    AdController controller = null;
                    try {
                        // The index is controllers.size(), the position in the built chain, so
                        // skipped entries leave no gaps; an AdException is treated the same as a
                        // null result.
                        controller = this.createController(this,controllers.size(), controllerData, adData);
                    } catch (AdException e) {

                    }
                    if (controller == null) {
                        // Bits are ORed into one code, and the lastIndexOf check keeps each tip in
                        // the string only once.
                        errorCode = errorCode | 3;
                        if (tips.lastIndexOf("create") == -1) {
                            tips.append("create_controller_null,");
                        }
                        continue;
                    }

                    if (controller instanceof AdChainController) {
                        AdChainController adController = (AdChainController) controller;
                        // The controller receives the underlying list that is still being filled,
                        // so it later holds every controller added after it as well.
                        adController.setChain(controllers);
                        if (adData.getPlatform() == 50002) {
                            // An over-value controller is dropped after setChain, so it already
                            // references the list but is not part of it.
                            if (this.topValueConfig.isOverTopValue(controller)) {
                                errorCode = errorCode | 4;
                                if (tips.lastIndexOf("admob_over_value") == -1) {
                                    tips.append("admob_over_value,");
                                }
                                LogUtils.logInfo("TopValue -> Result <- Admob is over value,it would not added in the RequestAdChain anyway");
                                continue;
                            }


                            if (BiddingSupport.getInstance().isBiddingLoadMethod(controllerData.getLoadMethod())) {
                                adController.setRatio(PreloadRequest.rateAt(this.adListener, biddingIndex));
                                biddingIndex++;
                            }
                        }

                    }
                    controllers.add(controller);
                }
            }
             // 如果广告链为空则将失败原因拼接成字符串
            if (controllers.isEmpty()) {
                // A reason is recorded only when nothing survived; if any controller was built,
                // earlier failures are not recorded.
                this.failReason = tips.toString();
                this.failCode = errorCode;
            }
        } else {
            LogUtils.logSevere("inflateSpaceView 广告链为空 不Inflate占位");
        }

        return Collections.unmodifiableList(controllers);
    }



    public final void onRequestFailure(String reason) {

        // 统计广告加载失败的情况
        this.reporter.onAdRequestStartFailure(this.adListener, ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) AdReportBuilder.newBuilder().setAdType(this.adType)).setAppId(this.appId)).setPlacementId(this.placementId)).setLoadMethod(-1)).build());
        // 将错误信息回调给调用者
        AdLoadListener loadListener = this.reporter;
        if (loadListener != null) {
            loadListener.onAdLoadFailure(null, AdError2.create(reason));
        }

        LogUtils.logWarning("onAdRequestStartFailure " + reason);
    }

    public final void reportLoadStart(ControllerData data) {
        // Unlike the failure report, this one carries the config id, the resolved and original
        // load methods, and the load params.
        this.reporter.onAdRequestStartSuccess(this.adListener, ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) ((AdReportBuilder.Builder) AdReportBuilder.newBuilder().setAdType(this.adType)).setAppId(this.appId)).setPlacementId(this.placementId)).setConfigId(data.getConfigId())).setLoadMethod(data.getLoadMethod())).setOriginLoadMethod(data.getOriginLoadMethod())).setLoadParams(this.adListener)).build());
    }

    @Override
    public boolean isReady() {
        // In this class, loaded is set true only by LoaderStarter, and only when it chooses
        // LimitedLoader or SequenceLoader.
        return this.loaded;
    }

    public AdLoadListener getLoadListener() {
        return this.loadListener;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void onLoaderCreated(AdLoader loader) {

    }

    @Override
    public void setCallback(PreloadRequest callback) {
        this.adListener = callback;
    }

    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public synchronized void load() {
        if (this.requested) {
            String errorMsg = "AdManager is requested";
            onRequestFailure(errorMsg);
            return;
        }
        // 标记为已请求
        this.requested = true;
        if (!AmberAdSdkImpl.getInnerInstance().isInnerAdSdkInitialized()) {
            String errorMsg = "Ad not init";
            onRequestFailure(errorMsg);
           // After failing, asks the SDK to gather consent for this ad type; this request still
           // stays failed.
           AmberAdSdkImpl.getInnerInstance().gatherConsentAndShowFormWhenRequestAd(adType);
            return;
        }
        // 不是欧盟用户并且拒绝隐私协议，同样不能加载广告
        if (ConsentUtils.isConsentUnknown(getContext())) {
            String errorMsg = "Non-EU users who reject the privacy agreement cannot load ads";
            onRequestFailure(errorMsg);
            return;
        }
        ((AmberAdSdkImpl) AmberAdSdk.getInstance()).getAdBlockPlugin();
        if (isDestroyed()) {
            String errorMsg = "AdManager already destroyed.";
            onRequestFailure(errorMsg);
        }
        else {
            // 获取广告配置
            AdConfigManager.getInstance().fetchConfig(this.appId, this.placementId,  new AdConfigManager.AdConfigCallback() {
                @Override
                public void onSuccess2(final ControllerData data) {
                    LogUtils.logFine(String.format("%s ==> AdTypeId:%d,NovaAppId:%s,NovaPlacementId:%s", "广告配置获取成功", adType, appId, placementId));
                    LogUtils.logFine("======================================================");
                    prepareAndLoad(data);
                }

                @Override
                public void onFailed(String error) {
                    onRequestFailure(error);
                }
            });

        }


    }

    /**
     * 判断过滤后的广告
     *
     * @param ads  待筛选的广告链
     * @param type 筛选条件
     * @return 是否满足条件的广告
     */
    public boolean anyMatch(List<AdData> ads, @NonNull ObjectFilter type) {
        if (ads == null) {
            return false;
        } else {
            // Iterates over a copy of the list and skips null entries; a null list yields false.
            for (AdData adData : new ArrayList<AdData>(ads)) {
                if (adData != null) {
                    if (type.apply(adData)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 筛选广告链中被熔断、限流的广告配置
     *
     * @param ads 待筛选的广告链
     * @return 筛选的广告链
     */
    public final List<AdData> filterAds(List<AdData> ads) {
        List<AdData> availableAds = new ArrayList<AdData>();

        if (ads != null && !ads.isEmpty()) {
            Set<String> adRemoved = new HashSet<String>();
            // 开始筛选广告链上的广告
            ads:
            for (AdData adData : ads) {
                int plfm = adData.getPlatform();
                //判断指定平台广告是否不加载
                if (this.disabledPlatforms != null && this.disabledPlatforms.length > 0) {
                    int length = this.disabledPlatforms.length;
                    for (int i = 0; i < length; i++) {
                        int anInt = this.disabledPlatforms[i];
                        if (plfm == anInt) {
                            adRemoved.add("disable_" + plfm);
                            LogUtils.logWarning(String.format("【%s->Disable】广告移除 %d 平台", AdFormatNames.getName(this.adType).toUpperCase(), plfm));

                            // The label makes this skip to the next ad from inside the inner loop.
                            continue ads;
                        }
                    }
                }
                // 根据配置获取该广告是否被限制了，如果是则移除
                if (LimitManager.getInstance(getContext()).isLimited(String.valueOf(plfm))) { //判断配置内的平台广告是否被限流熔断

                        adRemoved.add("limit_" + plfm);
                    LogUtils.logWarning(String.format("【%s->Limit】广告移除 %d 平台", AdFormatNames.getName(this.adType).toUpperCase(), plfm));

                        continue;

                }
                // 添加到可用的广告链中
                availableAds.add(adData);
            }

            // 如果可加载的广告链为空，标识位置广告类型失败原因是广告被移除了
            if (availableAds.isEmpty()) {
                this.failCode = 2;
                // adRemoved is a HashSet, so repeated reasons collapse and the join order is not
                // fixed; for example, a disabled 50002 and a limited 50001 give ad_remove_
                // followed by disable_50002 and limit_50001 in either order.
                this.failReason = "ad_remove_" + TextUtils.join("_", adRemoved);
            }
        } else {
            this.failReason = "ad_chains_is_empty";
            this.failCode = 1;
        }

        return availableAds;
    }

    @NonNull
    @Override
    public AdHolder.AdName getAdId() {
        return this.chainListener;
    }

    /**
     * A null result or an AdException both make buildAdChain skip that entry with error bit 3.
     */
    public abstract AdController createController(ChainAdRequest adRequest,int index, ControllerData configData, AdData plfmData) throws AdException;

    public static class LoaderStarter {

        public final AdLoader loader;

        public LoaderStarter(@NonNull ChainAdRequest adRequest,@NonNull AdListener reporter, @NonNull ControllerData data, @NonNull List<AdController> controllers) {
            int loadMethod = data.getLoadMethod();
            // Method 1 uses TimeoutLoader, 5 uses PriorityLoader, type set A uses the grouped
            // branch, 13 and 14 use the strategy factory, and anything else uses DefaultLoader.
            if (loadMethod == 1) {
                this.loader = new TimeoutLoader(adRequest, reporter, reporter, data, controllers);
            } else if (loadMethod == 5) {
                this.loader = new PriorityLoader(adRequest, reporter, reporter, data, controllers);
            } else if (AdPlatformHelper.isTypeSetA(loadMethod)) {
                int adType = adRequest.adType;
                // The data is rewritten to 7, or to 8 for ad types 3 and 4, while the local
                // loadMethod keeps its original value for the checks below.
                data.setLoadMethod(adType != 3 && adType != 4 ? 7 : 8);
                int admobNum = 0;
                int netNum = 0;
                for (final AdController controller : controllers) {
                    // Counts platform 50002 controllers; netNum only records whether any 50001
                    // controller is present.
                    if (controller.getAdPlatformId() == 50002) {
                        admobNum++;
                        continue;
                    }
                    if (controller.getAdPlatformId() == 50001) {
                        netNum = 1;
                    }
                }
                if (admobNum > 3) {
                    adRequest.loaded = true;
                    // With no 50001 controller the value is 9, which never equals 11, so
                    // SequenceLoader is used; for example, four 50002 controllers plus one 50001
                    // with method 11 give LimitedLoader, and the same without 50001 gives
                    // SequenceLoader. Neither grouped loader receives the controller list.
                    if ((netNum == 0 ? 9 : loadMethod) == 11) {
                        this.loader = new LimitedLoader(adRequest, reporter, reporter, data);
                    } else {
                        this.loader = new SequenceLoader(adRequest, reporter, reporter, data);
                    }
                } else if (loadMethod == 11) {
                    adRequest.loaded = true;
                    this.loader = new LimitedLoader(adRequest, reporter, reporter, data);
                } else {
                    this.loader = new DefaultLoader(adRequest, reporter, reporter, data, controllers);
                }
            } else if (loadMethod != 14 && loadMethod != 13) {
                this.loader = new DefaultLoader(adRequest, reporter, reporter, data, controllers);
            } else {
                this.loader = AdStrategyFactory.INSTANCE.createStrategy(adRequest, reporter, reporter, data, controllers);
            }
            // prepare runs before onLoaderCreated, while start is left to dispatchLoad.
            this.loader.prepare();
            adRequest.onLoaderCreated(this.loader);
        }

        public void start() {
            this.loader.start();
        }
    }
}

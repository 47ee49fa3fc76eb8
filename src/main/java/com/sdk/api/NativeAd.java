/*
 * Drives one native ad. load() asks an AdLoader2 on a background executor, and the first candidate
 * becomes rawAd. onLoadResult then reports success or the error code to NativeListener through
 * BackgroundExecutor2. registerViewForInteraction makes every view in the given tree a click
 * target and starts a BannerImpressionChecker, and the first impression is reported once through
 * AdReporter. Clicks either run AdClickHandler or, when the app handles clicks, only notify the
 * impression listener. Either way a click report is sent.
 */
package com.sdk.api;

import core.AdImpressionAware;
import core.AdLoader2;
import core.AdLoadResult;
import core.AdReporter;
import core.ClickReporter;

import click.AdClickHandler;

import ads.util.LogUtils;
import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;

import android.view.View;
import android.view.ViewGroup;

import com.sdk.imp.BannerImpressionChecker;
import com.sdk.imp.internal.loader.Ad;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 原生广告的控制入口
 */
public class NativeAd implements View.OnClickListener,AdImpressionAware{

    public final static String TAG = "NativeAd";
    public  String posId;
    public  NativeListener listener;
    public NativeImpressionListener impressionListener;
    public ImpressionListener loggingImpressionListener;
    public ClickDelegateListener clickDelegate;

    public long startTime;
    /**
     * dispatchEvent compares against these two codes, so changing either changes which
     * NativeImpressionListener method fires.
     */
    public int impressionCode = 1;//曝光码
    public int clickCode = 2;//点击码
    public AdLoader2 adController;
    /**
     * Serializes removal from the candidate list in pollAd.
     */
    public Object lock = new Object();
    /**
     * Set by load() and by setRawAd. Once it is true, load() no longer starts a request.
     */
    public boolean loadRequested = false;
    public Set registeredViews = new HashSet<>();
    public HashMap extras = new HashMap<>();
    public HashMap bindParams = new HashMap<>();
    public Ad rawAd;
    /**
     * Keeps the view report to one per instance even if both handleShow and the impression checker
     * fire. unregisterView does not reset it.
     */
    public boolean impressionReported = false;
    public BannerImpressionChecker impressionTracker;
    public View registeredView;
    public boolean delayVisibilityCheck = false;

    /**
     * When true, onClick skips AdClickHandler and only calls onAdClick on the impression listener.
     */
    public boolean appHandleClick = false;



    public NativeAd(String posId){
        this.posId = posId;
    }

    public void handleClick() {
        // The click event reaches the impression listener only when the handler calls
        // onHandleDialogPositive.
        AdClickHandler.handleClick(AdSdk.getContext(),posId,rawAd,"",extras,"", new AdClickHandler.ClickDialogCallback() {
            @Override
            public void onHandleDialogPositive() {
                dispatchEvent(clickCode);
            }
        });
    }


    public void handleShow() {
        // The impression callback fires on every call, while the report below is guarded by
        // impressionReported.
        dispatchEvent(impressionCode);
        if (rawAd != null && !impressionReported) {
            impressionReported = true;
            LogUtils.v("UsAppLockerAd", "to report imp pkg:" + rawAd.getPkg());
            AdReporter.report("view", rawAd, posId, "", extras);
        }
    }

    public void setDelayCheckVisibility(boolean bol) {
        this.delayVisibilityCheck = bol;
    }


    public final void bindViews(View rootView, Set views) {

        if (rootView == null) {
            throw new IllegalArgumentException("registerViewForInteraction: must provide a view");
        }

        // A null or empty set is accepted; the root view is still tracked for impressions.
        if (views != null && views.size() > 0) {
            Iterator itr = views.iterator();
            while (itr.hasNext()) {
                View view = (View) itr.next();
                view.setOnClickListener(this);   //set click listener
            }
        }

        this.registeredView = rootView;
        startImpressionTracking();
    }

    public final void startImpressionTracking() {
        loggingImpressionListener = new ImpressionListener() {
            public void onLoggingImpression() {
                dispatchEvent(impressionCode);
                if (rawAd != null && !impressionReported) {
                    impressionReported = true;
                    LogUtils.v("UsAppLockerAd", "to report imp pkg:" + rawAd.getPkg());
                    AdReporter.report("view", rawAd, posId, "", extras);
                }
            }
        };
        // Visibility checking is delayed when requested or when the ad's resource type is 0x38.
        // Unless delayVisibilityCheck is already true, rawAd is read here, so an ad must be loaded
        // before binding.
        this.impressionTracker = new BannerImpressionChecker(AdSdk.getContext(), this.registeredView, this.loggingImpressionListener, this.delayVisibilityCheck || rawAd.getResType() == 0x38);
        this.impressionTracker.start();
    }

    public void setImpressionListener(NativeImpressionListener listener) {
        this.impressionListener = listener;
    }

    public final void dispatchEvent(final int action){

        // The listener is read when the runnable runs. Actions that match neither code are
        // ignored.
        BackgroundExecutor2.post(new Runnable() {
            @Override
            public void run() {
                if(impressionListener != null){
                    if(action == impressionCode){
                        impressionListener.onAdImpression();
                    }
                    else if(action == clickCode){
                        impressionListener.onAdClick();
                    }
                }
            }
        });
    }

    /**
     * Call this after load() and onAdLoaded() called.
     * @param view The view that will trigger action when user click it
     */
    public void registerViewForInteraction(View view,Map<String, String> extras) {

        if(extras!=null&&!extras.isEmpty()){
            // Extras build up across calls and later keys overwrite earlier ones. They travel with
            // the impression report and the click handler.
            this.extras.putAll(extras);
        }

        this.registerViewForInteraction(view);
    }

    /**
     * Call this after load() and onAdLoaded() called.
     * @param view The view that will trigger action when user click it
     */
    public void registerViewForInteraction(View view) {
        // Unregistering first detaches click listeners from the previous tree and stops its
        // impression tracker before the new tree is bound.
        unregisterView();
        collectViews(this.registeredViews,view);
        bindViews(view, this.registeredViews);
    }

    private void collectViews(Set allViews,View rootView){
        // Adds the root and then, depth-first, every descendant. For example, a layout holding a
        // title and a button yields three views, each of which triggers onClick.
        allViews.add(rootView);
        if(rootView instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup)rootView;
            for(int i=0;i<viewGroup.getChildCount();i++){
                collectViews(allViews,viewGroup.getChildAt(i));
            }
        }
    }


    public boolean isDownloadTypeAds() {
        return rawAd.getMtType() == 1;
    }

    /**
     * @param pkg App package name.
     */
    public void setPkgName(String pkg){
        // Null or empty names are ignored. Otherwise the package goes into bindParams under
        // bindapp and is handed to the loader, creating the loader if needed.
        if(pkg!=null&&!pkg.isEmpty()&&this.bindParams!=null){
            this.bindParams.put("bindapp",pkg);
            this.getOrCreateLoader().setExtraParams(this.bindParams);
        }
    }

    /**
     * This will run on background thread
     */
    public void load(){
        LogUtils.v(TAG, "native ad to load");
        if(!loadRequested){
            loadInternal();
        }else{
            LogUtils.v(TAG, "please new UsNativeAd(posid) every time");
            // A repeated load reports 119 through the normal result path and sends no request.
            onLoadResult(119);
        }
        // The LOAD event is reported on every call, including a rejected one.
        ClickReporter.reportEvent(Const.Event.LOAD, null, this.posId, 0, 0L);
        loadRequested = true;
    }

    public void loadInternal(){
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The loader is created here on the background thread unless setPkgName or
                // setRequestMode already created it.
                AdLoader2 controller = NativeAd.this.getOrCreateLoader();
                controller.load();
            }
        });
    }

    public void setCommonRawAd(Ad rawAd) {
      setRawAd(rawAd);
    }

    public void setRawAd(Ad rawAd){
        // Marks the instance as loaded, so a later load() cannot replace an injected ad.
        loadRequested = true;
        this.rawAd = rawAd;
    }

    public void setRequestMode(int mode){
        getOrCreateLoader().setRequestMode(mode);
    }

    public AdLoader2 getOrCreateLoader(){
        if(this.adController == null){
            this.adController = new AdLoader2(posId);
            // Timing starts when the loader is created, which may be before load() if a setter
            // created it. onLoadResult reports the time elapsed since then.
            this.startTime = System.currentTimeMillis();
            ClickReporter.reportEvent(Const.Event.LOAD_PICKS_AD_START, null, this.posId, 0, 0L);
            this.adController.setLoadListener(new AdLoader2.AdLoadListener() {
                @Override
                public void onAdLoaded(AdLoadResult ar) {
                    LogUtils.v(TAG, "native ad loaded");
                    // Only the first candidate is taken. An empty or null list becomes code 114
                    // instead of success.
                    rawAd = pollAd(ar.getAds());
                    int code = rawAd==null?114:0;
                    onLoadResult(code);
                }

                @Override
                public void onFailed(AdLoadResult ar) {
                    LogUtils.v(TAG, "native ad load failed :" + ar.getErrorCode());
                    onLoadResult(ar.getErrorCode());
                }
            });
        }
        return adController;
    }

    public void loadCommonAd(){
        // Reports an ad injected through setRawAd as loaded, or code 114 when none was set.
        int code = rawAd==null?114:0;
        onLoadResult(code);
    }

    public Ad pollAd(List candicates){
        synchronized (lock){
            if(candicates==null||candicates.size()<=0){
                return null;
            }
            // Removing the candidate from the result list keeps the same ad from being handed out
            // twice.
            return (Ad)candicates.remove(0);
        }
    }

    public void onLoadResult(final int code){
        LogUtils.v(TAG, "native ad callback:" + (rawAd == null ? "code:" + code : rawAd.getTitle()));
        // The loaded report is sent even when no listener is set.
        if(this.rawAd != null){
            AdReporter.reportLoaded(posId, rawAd);
        }

        if(this.listener != null) {
            BackgroundExecutor2.post(new Runnable() {
                @Override
                public void run() {
                    // Success depends on rawAd, not on code. With an ad present onAdLoaded fires;
                    // otherwise onFailed receives the code.
                    if(rawAd != null){
                        NativeAd.this.listener.onAdLoaded(NativeAd.this);
                        ClickReporter.reportEvent(Const.Event.LOADED, null, NativeAd.this.posId, 0, System.currentTimeMillis() - startTime);
                    }else{
                        NativeAd.this.listener.onFailed(code);
                        ClickReporter.reportEvent(Const.Event.LOADFAIL, null, NativeAd.this.posId, 0, System.currentTimeMillis() - startTime);
                    }
                }
            });
        }
    }

    public void unregisterView(){
        if(impressionTracker!=null){
            impressionTracker.stop("unregisterView");
        }
        // Clearing the listeners stops views from a previous binding from routing clicks to this
        // ad.
        Iterator itr = registeredViews.iterator();
        while(itr.hasNext()){
            View view = (View)itr.next();
            view.setOnClickListener(null);
        }
        registeredViews.clear();
        loggingImpressionListener = null;
    }
    
    public void destroy(){
        LogUtils.v(TAG, "native ad destroy");
        unregisterView();
        registeredViews.clear();
    }
    
    public String getTitle() {
        return rawAd==null?"":rawAd.getTitle();
    }

    public String getAdBody() {
        return rawAd==null?"":(rawAd.getDesc());
    }

    public String getCoverImageUrl() {
        return rawAd==null?"":rawAd.getBackground();
    }


    public String getIconUrl() {
        return rawAd==null?"":rawAd.getPicUrl();
    }

    public String getButtonTxt(){
        return rawAd==null?"":rawAd.getButtonTxt();
    }
    
    public double getRating() {
        return rawAd==null?0d:rawAd.getRating();
    }
    
    public String getPkg() {
        return rawAd==null?"":rawAd.getPkg();
    }
    
    public String getPkgUrl() {
        return rawAd==null?"":rawAd.getPkgUrl();
    }
    
    public String getDeepLink() {
        return rawAd==null?null:rawAd.getDeepLink();
    }
    
    public int getMtType() {
        return rawAd==null?0:rawAd.getMtType();
    }
    
    public int getAppId() {
        return rawAd.getAppId();
    }

    public float getPrice() {
        return rawAd==null?0f:rawAd.getPrice();
    }
    
    public boolean isAvailAble(){
        return rawAd==null?false:rawAd.isAvailAble();
    }

    public String getPosid(){
        return rawAd==null?null:rawAd.getPosid();
    }

    public long getCreateTime() {
        return rawAd==null?0l:rawAd.getCreateTime();
    }

    public int getAppShowType(){
        return rawAd==null?0:rawAd.getAppShowType();
    }

    public boolean isShowed() {
        return rawAd==null?false:rawAd.isShowed();
    }

    public String getHtml(){
        return rawAd==null?null:rawAd.getHtml();
    }

    public String getMpa(){
        return rawAd==null?null:rawAd.getMpa();
    }

    public Ad getRawAd(){
        return rawAd;
    }

    @Override
    public String getClickTrackingUrl() {
        return rawAd==null?null:rawAd.getClickTrackingUrl();
    }

    @Override
    public void onClick(View view) {
        // A delegate that returns false swallows the click entirely. With no delegate the click
        // always proceeds.
        if(clickDelegate == null || clickDelegate.handleClick()) {
            if (!appHandleClick) {
                //没有应用注册点击回调，SDK触发默认点击逻辑
                handleClick();
                Ad data = getRawAd();
                // The click is reported under the ad's own posid, not this instance's posId, and
                // without extras.
                AdReporter.report("click", data, data.getPosid(), null, null);

            } else {
                // The app handles the click itself, so only the listener is told, directly on the
                // calling thread.
                if (this.impressionListener != null) {
                    impressionListener.onAdClick();
                }
                Ad data = getRawAd();
                AdReporter.report("click", data, data.getPosid(), null, null);
            }
        }
    }

    public void setClickDelegateListener(ClickDelegateListener clickDelegate) {
        this.clickDelegate = clickDelegate;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }


    public void onPause() {
        // Pause and resume do nothing until views have been bound and a tracker exists.
        if (impressionTracker != null)
            this.impressionTracker.pause();
    }

    public void onResume() {
        if (impressionTracker != null)
            this.impressionTracker.resume();
    }

    public void setAppHandleClick(boolean appHandleClick) {
        this.appHandleClick = appHandleClick;
    }

    public interface NativeListener{

        void onAdLoaded(NativeAd ad);

        /**
         * Ads match failed
         * @param errorCode
         */
        void onFailed(int errorCode);
    }

    public interface NativeImpressionListener {
        /**
         * Called when the ad is displayed
         */
        void onAdImpression();
        /**
         * Called when the ad is clicked
         */
        void onAdClick();
    }


    /**
     * Extends the banner impression callback so BannerImpressionChecker can drive this ad's
     * impression logging.
     */
    public interface ImpressionListener extends BannerView.ImpressionListener {
        void onLoggingImpression();
    }

    /**
     * 控制SDK的点击逻辑回调
     */
    public interface ClickDelegateListener {
        /**
         * 拦截点击事件
         * @return true:不拦截,false：拦截
         */
        boolean handleClick();
    }

}

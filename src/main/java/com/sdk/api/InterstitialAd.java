/*
 * Loads an interstitial through a CommonAdView and shows it in InterstitialActivity. loadAd reuses
 * a cached view that can still show; otherwise it builds a new one from the stored settings.
 * Results reach the listener through notifyLoaded or notifyLoadFailed. showAd consumes the cached
 * view, so each show needs another loadAd.
 */
package com.sdk.api;

import ads.util.LogUtils;
import ads.util.BackgroundExecutor2;

import android.content.Context;

import androidx.annotation.ColorInt;

import com.sdk.imp.InterstitialActivity;

/**
 * 插屏广告
 */

public class InterstitialAd {

    public CommonAdView adView;
    public Context context;
    public String posId;

    public InterstitialAdListener listener;
    public Double prefabEcpm;
    public boolean bannerNeedPrepareView =true;
    /**
     * Passed unchanged to InterstitialActivity.show as its display-time argument; defaults to 5.
     */
    public int showTimeMills = 5;
    public int requestMode = 1;
    public boolean videoOnlyWifi = false;

    public InterstitialAd(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setPrefabEcpm(Double prefabEcpm) {
        this.prefabEcpm = prefabEcpm;
    }

    public void setBannerNeedPrepareView(boolean bannerNeedPrepareView) {
        this.bannerNeedPrepareView = bannerNeedPrepareView;
    }

    /**
     * 设置仅展示Wifi环境下的视频广告
     * @param videoOnlyWifi
     */
    public void setVideoOnlyWifi(boolean videoOnlyWifi) {
        this.videoOnlyWifi = videoOnlyWifi;
    }

    public void setShowTimeMills(int second){
        this.showTimeMills = second;
    }

    public void setRequestMode(int mode){
        this.requestMode = mode;
    }

    /**
     * 预准备资源
     */
    public void prepareLoad(){
        // Does nothing until a successful load has stored adView.
        if(adView!=null){
            adView.prepareLoad();
        }
    }

    public void loadAd() {
        LogUtils.logWarningTagged("InterstitialAd",posId +" loadAd");
        // A cached view that can still show is reported as loaded without a new request.
        if(adView!=null&&adView.canShow()){
            notifyLoaded();
        }else {
            CommonAdView view = new CommonAdView(context);
            view.setPosId(posId);
            view.setAdNum(10);
            view.setRequestMode(requestMode);
            view.setVideoOnlyWifi(videoOnlyWifi);
            view.setBannerNeedPrepareView(bannerNeedPrepareView);
            view.setCommonAdLoadListener(new CommonAdView.CommonLoadListener() {
                @Override
                public void onAdLoaded(CommonAdView ad) {
                    // Stored before notifying, so isReady and showAd already see the view inside
                    // the listener's onAdLoaded.
                    adView = ad;
                    if(adView!=null){
                        BackgroundExecutor2.init();
                        notifyLoaded();
                    }else {
                        // A null view is handled as a failure with code -1, which also clears
                        // adView.
                        this.onAdFailed(null,-1);
                    }
                }

                @Override
                public void onAdImpression() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdFailed(CommonAdView ad, int errorCode) {
                    // Through notifyLoadFailed this also discards any previously cached view.
                    notifyLoadFailed(errorCode);
                }

            });
            view.setPrefabEcpm(prefabEcpm);
            view.loadAd();
        }
    }

    public boolean isReady(){
        return adView!=null&&adView.canShow();
    }


    /**
     * 显示广告
     */
    public void showAd(){
        showAd(0);
    }

    /**
     * 显示广告
     */
    public void showAd(@ColorInt int navigatorColor){
        if(adView!=null){
            // The listener and display time go to the activity, which then owns the ad's show
            // lifecycle.
            InterstitialActivity.show(context, adView,listener, showTimeMills,navigatorColor);
            // Clearing the reference makes isReady false, and the next loadAd builds a fresh view.
            adView = null;
        }
    }

    public String getPkgName() {
        return adView!=null?adView.getPkg():"";
    }

    public float getPrice() {
        // Empty string and 0 are returned when no ad is cached, including right after showAd.
        return adView!=null?adView.getPrice():0f;
    }

    public final void notifyLoadFailed(int errorCode){
        adView = null;//去掉错误的
        if(listener!=null){
            listener.onAdLoadFailed(errorCode);
        }
    }

    public final void notifyLoaded(){
        if(listener!=null){
            listener.onAdLoaded();
        }
    }
}

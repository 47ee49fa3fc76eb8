/*
 * Adapts a BannerView to the BaseAdAgent contract used by CommonAdController. bindAd creates the
 * view, copies the placement, the WebView flag and the raw ad onto it, attaches two listener
 * adapters and starts loadCommonAd. The adapters forward banner and WebView events to the
 * inherited BaseAdListener and toggle the container given by setContainer. load() destroys the
 * view, while release() and pause() do nothing.
 */
package com.sdk.imp;

import android.content.Context;
import android.view.View;

import com.sdk.api.BannerView;
import com.sdk.imp.internal.loader.Ad;

import ads.util.LogUtils;

public class CommonBannerAdController extends BaseAdAgent {

    private BannerView bannerView;

    private View container = null;


    public CommonBannerAdController(Context context, String placementId, BaseAdAgent.BaseAdListener listener) {
        super(context, placementId, listener);
    }

    @Override
    public boolean isReady() {
        // True from bindAd until load() destroys and clears the view.
        return bannerView != null;
    }

    @Override
    public void bindAd(final Ad ad) {
        // A new BannerView is built for each bindAd and is also stored in the inherited adModel
        // field.
        BannerView temp = new BannerView(this.context);
        adModel = temp;
        bannerView = temp;
        bannerView.setPosId(placementId);
        // The flag comes from CommonAdController, which copies its own setting onto banner ads
        // before binding.
        bannerView.setNeedPrepareView(ad.isNeedPrepareWebView());
        bannerView.setCommonRawAd(ad);
        bannerView.setBannerAdListener(new CommonBannerAdController.BannerListenerImpl());
        bannerView.setPrepareWebviewListener(new CommonBannerAdController.WebViewListenerImpl());
        bannerView.loadCommonAd();
    }

    public void prepareBanner(){
        if(bannerView != null){
            bannerView.prepareLoad();
        }
    }
    @Override
    public void load() {
        LogUtils.logVerboseTagged("CommonAdView","CommonBannerAdController onDestroy");
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void release() {
    }

    @Override
    public void pause() {
    }

    /**
     * A WebView failure hides the container and reports a prepare failure. A success shows the
     * container and reports WebView ready, which CommonAdController turns into event 3.
     */
    private class WebViewListenerImpl implements BannerView.BannerPrepareWebviewListener {
        @Override
        public void onWebViewPreparedFailed(int errCode) {
            LogUtils.logVerboseTagged("CommonAdView","CommonBannerAdController onWebViewPreparedFailed");

            if (container != null) {
                container.setVisibility(View.GONE);
            }
            if(listener != null){
                listener.onViewPrepareFailed(errCode);
            }
        }

        @Override
        public void onWebViewPreparedSuccess() {
            LogUtils.logVerboseTagged("CommonAdView","CommonBannerAdController onWebViewPreparedSuccess");

            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            if(listener != null){
                listener.onWebViewReady();
            }
        }
    }

    private class BannerListenerImpl implements BannerView.BannerListener {

        @Override
        public void onBannerLoaded(BannerView adView, int resizeType) {
            LogUtils.logVerboseTagged("CommonAdView","CommonBannerAdController onBannerLoaded and pcache="+resizeType);
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            if(listener != null){
                listener.onViewPrepared(adView);
            }
        }

        @Override
        public void onBannerPrepared(BannerView adView) {
            LogUtils.logVerboseTagged("CommonAdView","CommonBannerAdController onBannerPrepared");
            if(listener != null){
                listener.onViewPrepared(adView);
            }
        }

        @Override
        public void onBannerFailed(BannerView adView, int errCode) {
            LogUtils.logVerboseTagged("CommonAdView","CommonBannerAdController onBannerFailed");
            if(listener != null){
                listener.onViewPrepareFailed(errCode);
            }
        }

        @Override
        public void onBannerClicked(BannerView adView) {
            LogUtils.logVerboseTagged("CommonAdView","CommonBannerAdController onBannerClicked");
            if(listener != null){
                listener.onAdClick();
            }
        }

        @Override
        public void onBannerImpression(BannerView adView) {
            LogUtils.logVerboseTagged("CommonAdView","CommonBannerAdController onBannerImpression");
            if(listener != null){
                listener.onImpresssion();
            }
        }

    }

    /**
     * CommonAdController passes its whole inflated layout here; while the container is null, the
     * visibility changes are skipped.
     */
    public void setContainer(View container) {
        this.container = container;
    }
}

/*
 * Hosts one ad inside an inflated common layout and picks the agent that renders it from the ad's
 * show type: 1 builds a NativeAdController, 2 a CommonBannerAdController, and 3 a
 * VideoCardAdController. Each agent reports through a CommonAdControlImpl, which turns its
 * callbacks into event codes for postEvent. postEvent runs them on BackgroundExecutor2, placing a
 * prepared view into the container and passing the whole layout view to AdViewListener. setPosId
 * and setNeedPrepareWebView must be called before loadAd, because both are read when the agent is
 * built. preLoadAds separately warms up a list of ads one at a time and reports a count.
 */
package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.sdk.api.AdStatus;
import com.sdk.api.InternalAdError;
import com.sdk.api.ResourceIds;
import com.sdk.imp.internal.loader.Ad;

import java.util.List;

import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;
import ads.util.LogUtils;
import ads.image.ImageLoader;
import core.AdReporter;

public class CommonAdController {

    private static final String TAG = "CommonAdView";

    public interface PreloadListener{
        public void preloadListener(int preparedNumner);
    }

    private static enum ViewType {
        Unknown,
        Native,
        Banner,
        Video;
    }

    public interface AdViewListener {
         void onViewPrepared(View view); //view ready
         void onViewPrepareFailed(int errCode);
         void onImpresssion();
         void onAdClick();
    }
    public interface WebViewReadyListener {
        void onWebViewReady();
    }

    /**
     * The layout is inflated once per instance. adView is the root view handed to listeners, and
     * adContainer is the slot where each prepared ad view replaces the last one.
     */
    public CommonAdController(Context context) {
        this.context = context;
        adView = LayoutInflater.from(context).inflate(ResourceIds.layout.common_ad_layout, null);
        adContainer = (RelativeLayout) adView.findViewById(ResourceIds.id.common_ad_container);

    }

    public boolean isControllerReady(){
        return controller != null && controller.isReady();
    }

    /**
     * Has effect only when the current agent is a banner agent, in which case it calls prepareLoad
     * on that agent's BannerView.
     */
    public void refreshBanner(){
        if(controller == null){
            return;
        }
        if(controller instanceof CommonBannerAdController){
            CommonBannerAdController tempController = (CommonBannerAdController)controller;
            tempController.prepareBanner();
        }
    }

    /**
     * An ad with show type 2, for example, becomes a new banner agent that is bound at the end. An
     * unsupported type instead posts event 2 with code 108 and reports the ad ABANDON on a
     * background thread.
     */
    public void loadAd(Ad ad) {
        if (isNativeType(ad)) {
            LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter commonAdControl isNative");
            viewType = ViewType.Native;
            controller = new NativeAdController(context, posId, new CommonAdControlImpl());
        } else if (isBannerType(ad)) {
            LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter commonAdControl isIabBanner");
            viewType = ViewType.Banner;
            // The WebView flag travels on the Ad itself; CommonBannerAdController reads it back
            // with isNeedPrepareWebView when it builds the BannerView.
            ad.setNeedPrepareWebView(needPrepareWebView);
            CommonBannerAdController temp = new CommonBannerAdController(context, posId, new CommonAdControlImpl());
            controller = temp;
            // The banner agent gets the whole layout view so it can hide or show it as the WebView
            // fails or succeeds.
            temp.setContainer(adView);
        } else if (isVideoType(ad)) {
            LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter commonAdControl isVideo");
            viewType = ViewType.Video;
            controller = new VideoCardAdController(context, posId, new CommonAdControlImpl());
        } else {
            LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter commonAdControl not support appshowtype:" + ad.getAppShowType());
            postEvent(2, null, 108);
            abandonAd(ad);
        }
        if (controller != null) {
            controller.bindAd(ad);
        }
    }

    private Context context;
    private View adView;
    private RelativeLayout adContainer = null;

    private String posId;
    private ViewType viewType = ViewType.Unknown;

    /**
     * The current agent. Each supported loadAd replaces it, and it receives the lifecycle calls
     * below.
     */
    private BaseAdAgent controller;
    private AdViewListener listener;
    private WebViewReadyListener webViewListener;
    private void abandonAd(final Ad ad){
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdReporter.reportAdStatus(posId,ad, AdStatus.ABANDON);
            }
        });
    }
    private boolean isBannerType(Ad ad) {
        return ad.getAppShowType() == 2;
    }

    private boolean isNativeType(Ad ad) {
        return ad.getAppShowType() == 1;
    }

    private boolean isVideoType(Ad ad) {
        return ad.getAppShowType() == 3;
    }

    /**
     * Maps agent callbacks to event codes: 1 for a prepared view, 2 for a failure, 3 for WebView
     * ready, 4 for an impression and 5 for a click.
     */
    private class CommonAdControlImpl implements BaseAdAgent.BaseAdListener {
        @Override
        public void onViewPrepared(View content) {
            LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepared:" + content);
            postEvent(1, content, 0);
        }

        @Override
        public void onImpresssion() {
            postEvent(4, null, 0);
        }

        @Override
        public void onAdClick() {
            postEvent(5, null, 0);
        }

        @Override
        public void onViewPrepareFailed(int errCode) {
            LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter CommonAdControlInterfaceImp onViewPrepareFailed:" + errCode);
            postEvent(2, null, errCode);
        }

        @Override
        public void onWebViewReady() { postEvent(3, null, 0); }
    }

    /**
     * Counts ads preloaded successfully. Nothing resets it, so a second preLoadAds run on the same
     * instance reports a total that includes the first.
     */
    private int preparedCount = 0;
    // Preloads the ads one after another and reports how many were prepared.
    public void preLoadAds(final List adlist) {
        // The list is consumed in place through remove(0), and the next item starts only from the
        // previous item's callback. Example: with [video, native without background, banner], the
        // video is removed and awaited; on success the count becomes 1, the other two are skipped
        // without counting, and the empty list triggers preloadListener(1). A null or empty list
        // reports the current count at once.
        if (adlist != null && !adlist.isEmpty()) {
            final Ad ad = (Ad) adlist.remove(0);
            if (isVideoType(ad)) {
                LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter preLoadAds:" + ad.getPkg());
                // This agent only preloads: it is never stored in controller, and its impression,
                // click and WebView callbacks are ignored.
                VideoCardAdController tempController = new VideoCardAdController(context, posId, new BaseAdAgent.BaseAdListener() {
                    @Override
                    public void onImpresssion() {

                    }

                    @Override
                    public void onViewPrepared(View view) {
                        LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter preLoadAds success:" + ad.getPkg());
                        preparedCount++;
                        preLoadAds(adlist);
                    }

                    @Override
                    public void onViewPrepareFailed(int errCode) {
                        LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter preLoadAds failed:" + ad.getPkg());
                        preLoadAds(adlist);
                    }

                    @Override
                    public void onWebViewReady() {

                    }

                    @Override
                    public void onAdClick() {

                    }
                });
                tempController.bindAd(ad);
            } else if (isNativeType(ad)) {
                String bg = ad.getBackground();
                if (!TextUtils.isEmpty(bg)) {
                    // A native ad counts as prepared only when its background image loads; a
                    // failed load moves on without counting.
                    ImageLoader.loadImage(context, bg, false, new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onLoadFailed(String imageUrl, InternalAdError error) {
                            preLoadAds(adlist);
                        }

                        @Override
                        public void onLoadSuccess(String imageUrl, String filePath,
                                                     boolean isGif) {
                            preparedCount++;
                            preLoadAds(adlist);
                        }
                    });
                } else {
                    preLoadAds(adlist);
                }
            } else {
                LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter preLoadAds:" + ad.getPkg() + " donnt need preload");
                preLoadAds(adlist);
            }
        } else {
            LogUtils.logVerboseTagged(TAG,"CommonAdControllerCenter preLoadAds adlist is empty:"+preparedCount);
            if (preloadListener != null) {
                preloadListener.preloadListener(preparedCount);
            }
        }
    }

    /**
     * Returns without posting anything when no AdViewListener is set, which also drops event 3
     * even when a WebViewReadyListener is present. The task checks listener again because destroy
     * may clear it before the task runs.
     */
    private void postEvent(final int eventType, final View content, final int errCode) {
        if (listener == null) {
            return;
        }
        BackgroundExecutor2.post(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    case 1: {//view prepared
                        if (adContainer == null) {
                            return;
                        }

                        if (viewType == ViewType.Video) {
                            adContainer.setBackgroundColor(context.getResources().getColor(ResourceIds.color.common_ad_black_bg));
                        }
                        // Clearing first keeps a single ad view in the container when an agent
                        // prepares a new view.
                        adContainer.removeAllViews();
                        adContainer.addView(content);
                        if (listener != null) {
                            listener.onViewPrepared(adView);
                        }
                    }
                    break;

                    case 2: {//view prepare failed
                        if (listener != null) {
                            listener.onViewPrepareFailed(errCode);
                        }
                    }
                    break;

                    case 3: {//webview ready
                        if(webViewListener != null){
                            webViewListener.onWebViewReady();
                        }
                    }
                    break;

                    case 4: {//impression
                        if (listener != null) {
                            listener.onImpresssion();
                        }
                    }
                    break;

                    case 5: {//click
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Ends the current agent by calling its load() method, which CommonBannerAdController
     * implements as destroying its BannerView. It then drops the listener, so queued events that
     * read it are skipped.
     */
    public void destroy() {
        if (controller != null) {
            controller.load();
        }
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Forwards to the agent's release(); for CommonBannerAdController that method is empty.
     */
    public void pause() {
        if (controller != null) {
            controller.release();
        }
    }

    /**
     * Forwards to the agent's pause(), which is also empty in CommonBannerAdController.
     */
    public void resume() {
        if (controller != null) {
            controller.pause();
        }
    }

    /**
     * Copied onto banner ads in loadAd; it has no effect on native or video ads, or on an agent
     * that is already built.
     */
    private boolean needPrepareWebView = true;

    public void setNeedPrepareWebView(boolean value){
        needPrepareWebView = value;
    }

    private PreloadListener preloadListener = null;

    public void setPreloadListener(PreloadListener listener) {
        preloadListener = listener;
    }

    /**
     * Passes the flag to the agent's onVisibilityChanged; does nothing before loadAd has created
     * an agent.
     */
    public void setSoundEnabled(boolean soundEnabled) {
        if (controller != null) {
            controller.onVisibilityChanged(soundEnabled);
        }
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void setWebViewListener(WebViewReadyListener listener) {
        this.webViewListener = listener;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
}

/*
 * Loads ads for a position and shows them one at a time in this layout. loadAd and preLoad check
 * the network and posId, mark the view as loading and send an AdLoader2 request. The loader
 * callback appends the returned ads to adList and then, by loadMode, hands the head of the list to
 * a CommonAdController or gives it a copy of the whole list to preload. The controller answers
 * through CommonAdControllerListener: a prepared view is shown, and a failed one makes the next ad
 * in adList be tried until none remain. Outcomes are posted to the consumer through notifyResult
 * or notifyPreloadResult.
 */
package com.sdk.api;

import core.AdLoader2;
import core.AdLoadResult;
import core.ClickReporter;
import core.AdReporter;

import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;
import ads.util.LogUtils;
import ads.util.NetworkUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sdk.imp.CommonAdController;
import com.sdk.imp.internal.loader.Ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAdView extends RelativeLayout {
    public static final String TAG = "CommonAdView";
    /**
     * LOADED/PRELOAD_SUCCESS share 1 and FAILED/PRELOAD_FAILED share 2. notifyResult and
     * notifyPreloadResult each read only their own pair, so the shared values do not clash.
     */
    public static final int LOADED = 1;
    public static final int PRELOAD_SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int PRELOAD_FAILED = 2;
    public static final int WebViewReady = 3;
    public static final int SHOW = 4;
    public static final int CLICK = 5;
    public Context context;
    public String posId;
    public Double prefabEcpm; // for bid adn support

    public CommonAdController adController;
    public CommonLoadListener commonLoadListener;
    public CommonPreLoadListener preLoadListener;
    public WebViewReadyListener webViewReadyListener;
    /**
     * Queue of Ad objects: loader results are appended and loadNextAd removes the head for each
     * attempt; loadAdFromList swaps in the caller's list.
     */
    public List adList = new ArrayList();
    /**
     * Created lazily by startAdRequest and reused for every later request.
     */
    public AdLoader2 adRequest;
    public AdLoader2.AdLoadListener loadCallback;
    /**
     * Set by loadAd, loadAdFromList and preLoad and cleared once the outcome is reported, so only a
     * load started while another one runs fails with 119.
     */
    public boolean loading = false;
    /**
     * Sent as the requested ad count on each request; default 10.
     */
    public int adNum = 10;
    /**
     * The ad last handed to the controller; getPkg, getPosId and getPrice read it.
     */
    public Ad currentAd = null;
    /**
     * Decides whether loader callbacks continue into loadNextAd or preloadAds and which notify
     * method reports failure.
     */
    public LoadMode loadMode = LoadMode.LOAD;
    public int requestMode = 1;
    /**
     * Copied onto each ad in loadNextAd just before the controller loads it.
     */
    public boolean videoOnlyWifi = false;


    public CommonAdView(Context context) {
        this(context, null);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The controller and loader callback exist from construction, so setPosId and the other
        // setters can use them at once.
        adController = new CommonAdController(context);
        initLoadCallback();
    }

    public boolean canShow() {
        if (adController != null) {
            return adController.isControllerReady();
        }
        return false;
    }

    public String getPkg() {
        if (currentAd != null) {
            return currentAd.getPkg();
        } else {
            return "";
        }
    }

    public String getPosId() {
        if (currentAd != null) {
            // Returns the loaded ad's own posid rather than the posId field, and "0" before any ad
            // has been taken.
            return currentAd.getPosid();
        } else {
            return "0";
        }
    }

    public float getPrice() {
        if (currentAd != null) {
            return currentAd.getPrice();
        }

        return 0;
    }

    /**
     * Network is checked before posId, so with no network and an empty posId the failure code is
     * 115. On false a failure has already been posted and the caller must stop.
     */
    public final boolean checkLoadPreconditions() {
        // 检查网络
        if (!NetworkUtils.isNetworkConnected(context)) {
            notifyResult(FAILED, null, 115);
            return false;
        }
        if (TextUtils.isEmpty(posId)) {
            notifyResult(FAILED, null, 129);
            return false;
        }

        return true;
    }

    private void setAdShowed(final Ad ad) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AdReporter.markAdShowed(posId, ad);
            }
        });
    }

    public final void initLoadCallback() {
        loadCallback = new AdLoader2.AdLoadListener() {
            @Override
            public void onAdLoaded(AdLoadResult result) {
                if (result != null) {
                    // New ads are appended after any left from an earlier request, so those
                    // leftovers are tried first.
                    adList.addAll(result.getAds());
                    LogUtils.logVerboseTagged(TAG, "CommonAd ad response load success:" + adList.size() + " loadmode:" + loadMode);

                    // An empty successful result is reported as a failure with the default code 124.
                    if (adList.size() > 0) {
                        switch (loadMode) {
                            case LOAD:
                                loadNextAd();

                                break;
                            case PRELOAD:
                                preloadAds();

                                break;
                            default:
                        }
                    } else {
                        onFailed(null);
                    }
                } else {
                    onFailed(result);
                }
            }

            @Override
            public void onFailed(AdLoadResult result) {
                int errCode = 124;
                if (result != null) {
                    errCode = result.getErrorCode();
                    LogUtils.logVerboseTagged(TAG, "CommonAd ad response load error:" + errCode + " loadmode:" + loadMode);
                }
                // Cleared before routing; in PRELOAD mode notifyPreloadResult clears it again.
                loading = false;

                switch (loadMode) {
                    case LOAD:
                        notifyResult(FAILED, null, errCode);
                        break;
                    case PRELOAD:
                        notifyPreloadResult(PRELOAD_FAILED, errCode, 0);
                        break;
                    default:
                }
            }
        };
    }

    public void loadAd() {
        if (checkLoadPreconditions()) {
            // 判断当前状态
            if (loading) {
                notifyResult(FAILED, null, 119);
                return;
            }

            LogUtils.logVerboseTagged(TAG, "CommonAd ad response loadAd start");
            loading = true;
            loadMode = LoadMode.LOAD;
            adController.setListener(new CommonAdControllerListener());

            // report
            ClickReporter.reportEvent(Const.Event.BS_LOAD, null, posId, 0, 0);

            startAdRequest();
        }
    }

    /**
     * Skips the network, posId and loading checks. adList becomes the caller's own list, so
     * loadNextAd removes entries from it. Only this path installs the web-view-ready listener on
     * the controller.
     */
    public void loadAdFromList(ArrayList<Ad> ads) {
        loading = true;
        loadMode = LoadMode.LOAD;
        adController.setListener(new CommonAdControllerListener());
        adController.setWebViewListener(new CommonAdWebViewReadyListener());

        adList = ads;
        loadNextAd();
    }

    public final void loadNextAd() {
        // Nothing left to try: loading is released and code 124 reported.
        if (adList == null || adList.isEmpty()) {
            loading = false;
            notifyResult(FAILED, null, 124);
            return;
        }

        // The head is removed before loading, so a prepare failure moves on to the next ad instead
        // of retrying this one.
        Ad ad = (Ad) adList.remove(0);
        currentAd = ad;
        ad.setVideoOnlyWifi(videoOnlyWifi);
        adController.loadAd(ad);
    }

    public final void notifyPreloadResult(final int type, final int errCode, final int preloadNum) {
        // Cleared before the listener check, so a new load can start even when no preload listener
        // is set.
        loading = false;
        if (preLoadListener != null) {
            BackgroundExecutor2.post(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        preLoadListener.onAdPreLoaded(preloadNum);
                        LogUtils.logVerboseTagged(TAG, "CommonAd ad notifyPreloadResult success");
                    } else if (type == 2) {
                        preLoadListener.onAdPreloadFailed(errCode);
                        LogUtils.logVerboseTagged(TAG, "CommonAd ad notifyPreloadResult failed:" + errCode);
                    }
                }
            });
        }
    }

    public final void notifyResult(final int type, final View view, final int errCode) {
        if (commonLoadListener != null) {
            // Nothing is posted without a CommonLoadListener, which also keeps WebViewReady events
            // from webViewReadyListener.
            BackgroundExecutor2.post(new Runnable() {
                @Override
                public void run() {
                    if (type == LOADED) {
                        // The prepared view replaces whatever ad view was shown before.
                        removeAllViews();
                        addView(view);

                        commonLoadListener.onAdLoaded(CommonAdView.this);

                        // report
                        ClickReporter.reportEvent(Const.Event.BS_LOAD_SUCCESS, null, posId, errCode, 0);
                        LogUtils.logVerboseTagged(TAG, "CommonAd ad notifyResult view success");
                    } else if (type == FAILED) {
                        commonLoadListener.onAdFailed(CommonAdView.this, errCode);

                        // report
                        ClickReporter.reportEvent(Const.Event.BS_LOAD_FAIL, null, posId, errCode, 0);
                        LogUtils.logVerboseTagged(TAG, "CommonAd ad notifyResult view failed:" + errCode);
                    } else if (type == WebViewReady) {
                        if (webViewReadyListener != null)
                            webViewReadyListener.onWebViewReady();

                    } else if (type == SHOW) {
                        if (commonLoadListener != null) {
                            commonLoadListener.onAdImpression();
                        }

                    } else if (type == CLICK) {
                        if (commonLoadListener != null) {
                            commonLoadListener.onAdClicked();
                        }
                    }
                }
            });
        }
    }

    public void onDestroy() {
        if (adController != null) {
            adController.destroy();
        }
        // Dropping the listener makes later notifyResult calls post nothing.
        if (commonLoadListener != null) commonLoadListener = null;
    }

    public void onPause() {
        if (adController != null) {
            adController.pause();
        }
    }

    public void onResume() {
        if (adController != null) {
            adController.resume();
        }
    }

    public final void preloadAds() {
        if (adList == null || adList.isEmpty()) {
            // Reached when the loader succeeded but adList is empty; code 124 as elsewhere.
            notifyPreloadResult(PRELOAD_FAILED, 124, 0);
            return;
        }

        // Replaced on every preload; success passes on the count the controller reports.
        adController.setPreloadListener(new CommonAdController.PreloadListener() {
            @Override
            public void preloadListener(int preloadNum) {
                notifyPreloadResult(PRELOAD_SUCCESS, 0, preloadNum);
            }
        });

        // The controller gets a copy, so adList keeps its entries for a later loadNextAd.
        adController.preLoadAds(new ArrayList(adList));
    }

    public void preLoad() {
        if (checkLoadPreconditions()) {
            // 判断当前状态
            if (loading) {
                // Unlike loadAd, this path does not set a controller listener before requesting.
                notifyResult(FAILED, null, 119);
                return;
            }

            LogUtils.logVerboseTagged(TAG, "CommonAd ad response preLoad start");
            loading = true;
            loadMode = LoadMode.PRELOAD;

            startAdRequest();
        }
    }

    public void prepareLoad() {
        if (adController != null) {
            // Delegates to the controller's refreshBanner.
            adController.refreshBanner();
        }
    }

    public final void startAdRequest() {
        // Built once with the posId current at that time; later setPosId calls do not change this
        // loader.
        if (adRequest == null) {
            adRequest = new AdLoader2(posId);
            adRequest.setLoadListener(loadCallback);
        }

        // The bid floor is sent as the string "bidf", e.g. 1.5 becomes "1.5"; when null the
        // loader's extra params are left as they were.
        if (prefabEcpm != null) {
            Map<String, String> args = new HashMap();
            args.put("bidf", String.valueOf(prefabEcpm));
            adRequest.setExtraParams(args); // for bid adn support
        }

        adRequest.setAdNum(adNum);
        adRequest.setRequestMode(requestMode);

        // Only PRELOAD sets the preload flag; a LOAD request leaves the loader's flag untouched.
        if (loadMode == LoadMode.PRELOAD) {
            adRequest.setPreload(true);
        }

        adRequest.load();
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }

    public void setBannerNeedPrepareView(boolean needPrepareView) {
        // Calls the controller directly, relying on the one built in the constructor.
        adController.setNeedPrepareWebView(needPrepareView);
    }

    public void setCommonAdLoadListener(CommonLoadListener loadListener) {
        commonLoadListener = loadListener;
    }

    public void setCommonAdPreLoadListener(CommonPreLoadListener listener) {
        preLoadListener = listener;
    }

    public void setDefaultMute(boolean enable) {
        if (adController != null) {
            adController.setSoundEnabled(enable);
        }
    }

    public void setPosId(String posId) {
        // Stored here for the loader and events, and forwarded to the controller.
        this.posId = posId;
        adController.setPosId(posId);
    }

    // for bid
    public void setPrefabEcpm(Double ecpm) {
        this.prefabEcpm = ecpm;
    }

    public void setRequestMode(int type) {
        requestMode = type;
    }

    public void setVideoOnlyWifi(boolean flag) {
        videoOnlyWifi = flag;
    }

    public void setWebViewReadyListener(WebViewReadyListener listener) {
        webViewReadyListener = listener;
    }

    /************************** AdControllerListener ************************/

    public class CommonAdControllerListener implements CommonAdController.AdViewListener {
        private CommonAdControllerListener() {}

        @Override
        public void onViewPrepared(View view) {
            LogUtils.logVerboseTagged(TAG, "CommonAd onViewPrepared");
            // Released before showing so a new load may start once a view is ready.
            loading = false;
            notifyResult(LOADED, view, 0);
        }

        @Override
        public void onViewPrepareFailed(int errCode) {
            LogUtils.logVerboseTagged(TAG, "CommonAd onViewPrepareFailed:" + errCode);
            // Waterfall over adList: with [A, B], a failed A loads B. If B fails with the list
            // empty, FAILED is reported with B's code.
            if (adList != null && !adList.isEmpty()) {
                loadNextAd();
            } else {
                loading = false;
                notifyResult(FAILED, null, errCode);
            }
        }

        @Override
        public void onAdClick() {
            // Clicks and impressions reach the consumer only if a CommonLoadListener is set.
            notifyResult(CLICK, null, 0);
        }

        @Override
        public void onImpresssion() {
            notifyResult(SHOW, null, 0);
        }
    }


    public class CommonAdWebViewReadyListener implements CommonAdController.WebViewReadyListener {
        private CommonAdWebViewReadyListener() {}

        @Override
        public void onWebViewReady() {
            // Routed through notifyResult, so it is delivered only while a CommonLoadListener is
            // also set.
            notifyResult(WebViewReady, null, 0);
        }
    }

    public enum LoadMode {
        LOAD,
        PRELOAD;
    }

    public interface CommonLoadListener {
        void onAdLoaded(CommonAdView adView);

        void onAdFailed(CommonAdView adView, int errCode);

        void onAdImpression(); // 曝光

        void onAdClicked();
    }

    public interface CommonPreLoadListener {
        public void onAdPreLoaded(int preloadNum);

        public void onAdPreloadFailed(int errorCode);
    }

    public interface WebViewReadyListener {
        void onWebViewReady();
    }
}

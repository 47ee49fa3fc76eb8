/*
 * Hosts a banner ad inside a RelativeLayout. loadAd copies the view's settings (posId, bid floor,
 * timeout, prepare flag, request mode) into a BannerAdController and starts it. The controller
 * calls back through IUsViewListener, whose methods log an event with the time since loadAd and
 * funnel into notifyResult. notifyResult posts a runnable that maps the numeric type onto
 * BannerListener or BannerPrepareWebviewListener. A loaded view replaces the children and starts a
 * BannerImpressionChecker whose listener reports the impression once. Setters must run before
 * loadAd, and destroy stops tracking and destroys the controller.
 */
package com.sdk.api;

import core.AdImpressionAware;
import core.AdReporter;
import core.ClickReporter;

import ads.util.BackgroundExecutor;
import ads.util.BackgroundExecutor2;
import ads.util.LogUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.sdk.imp.BannerAdController;
import com.sdk.imp.BannerImpressionChecker;
import com.sdk.imp.internal.loader.Ad;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BannerView extends RelativeLayout implements AdImpressionAware{

    public static final String TAG = "UsBannerView";

    public Context context;

    /*
     * Listener to notify consumer
     */
    public BannerListener bannerListener;

    public BannerPrepareWebviewListener prepareWebviewListener;

    /*
     * Placement id used to load the ad.
     */
    public String posId;

    /*
     * Controller to control ad loading/rendering/impression
     */
    public BannerAdController adController;

    /**
     * Passed to the controller on each load; prepareWebView only starts preparation when this is
     * false.
     */
    public boolean needPrepareView = true;

    /*
     *  If this is true, webview preparation has already been started.
     */
    public boolean webViewPreparing = false;

    /**
     * Bound to the main looper so onBannerImpression reaches the consumer on the UI thread
     * whatever thread the checker calls from.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by onAdPrepared and onLoaded before they notify, so getPrice sees the new ad by the time
     * a posted listener call runs.
     */
    public Ad ad;

    /**
     * Milliseconds, handed to the controller's setTimeoutMs; setLoadAdTimeout keeps the 15000
     * default unless given more than 100.
     */
    public int loadAdTimeout = 15000;
    public int prepareTimeout = 15000;
    /**
     * Forwarded to the controller as its show type.
     */
    public int requestMode = 1;

    // Here we manage view impression tracking
    public Set registeredViews = new HashSet();
    public ImpressionListener impressionListener;
    public BannerImpressionChecker impressionTracker;
    public boolean impressionReported = false; // impression is reported only once

    /**
     * May stay null; it is passed as the controller's bid floor on every load.
     */
    public Double prefabEcpm;

    /**
     * Base for the duration sent with every IUsViewListener report; it stays 0 until loadAd runs.
     */
    public long loadStartTime; // for report

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        // If the WebView database is missing or throws, the constructor returns before building
        // the controller. adController then stays null, so loadAd reports failure code 129,
        // isIsWebViewPrepared returns false and the other controller calls are skipped.
        try {
            if (WebViewDatabase.getInstance(context) == null) {
                LogUtils.logErrorTagged(TAG, "WebView data base is null");

                return;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return;
        }

        adController = new BannerAdController(context);
    }

    public void destroy() {
        LogUtils.logVerboseTagged(TAG, "banner destroy");

        // Tracking is stopped and the view set cleared before the children are removed; the
        // controller is destroyed only if construction built one.
        unregisterView();
        this.removeAllViews();

        if (adController != null) {
            adController.destroy();
        }
    }

    /**
     * @return the value set by setNeedPrepareView().
     */
    public boolean getNeedPrepareView() {
        return this.needPrepareView;
    }

    /**
     * @return ad price.
     */
    public float getPrice() {
        if (this.ad != null) {
            return this.ad.getPrice();
        }

        // 0 when no ad has been prepared or loaded yet.
        return 0f;
    }

    /**
     * Is webview prepared?
     */
    public boolean isIsWebViewPrepared() {
        if (adController != null) {
            return adController.isReady();
        }

        return false;
    }

    /**
     * Call to load ad content
     */
    public void loadAd() {
        // A null controller and an empty posId are both reported as PREPARE_FAILED with code 129,
        // like the controller's own empty-posId failure, so the banner listener hears it.
        if (adController == null || TextUtils.isEmpty(posId)) {
            notifyResult(IUsViewListener.PREPARE_FAILED, null, 129, 0, null);

            return;
        }

        loadStartTime = System.currentTimeMillis();
        LogUtils.logVerboseTagged(TAG, "loadAd");

        // Settings are copied on every call, so setter changes made after loadAd only take effect
        // on the next load.
        adController.setBidFloor(prefabEcpm); // for bid adn support
        adController.setPosId(posId);
        adController.setTimeoutMs(loadAdTimeout);
        adController.setNeedPrepareWebView(needPrepareView);
        adController.setShowType(requestMode);

        // A fresh listener per load; every controller callback goes through it to notifyResult.
        adController.setListener(new IUsViewListener());
        adController.load();

        Map<String, String> params = new HashMap();

        // Reported once load() has been started, with a zero duration and empty params.
        ClickReporter.reportEvent(Const.Event.BannerView_loadAd, null, posId, 0, 0, params);
    }

    public void loadCommonAd() {
        loadAd();
    }

    public final void startImpressionTracking(final Ad ad) {
        // The listener captures the ad passed in. impressionReported is checked and set before
        // anything else, so repeated checker calls report nothing more. Nothing in this class sets
        // the flag back, so a later ad loaded into the same view reports no impression.
        impressionListener = new ImpressionListener() {
            @Override
            public void onLoggingImpression() {
                if (ad != null && !impressionReported) {
                    impressionReported = true;

                    LogUtils.logVerboseTagged("UsAppLockerAd", "to report imp pkg:" + ad.getPkg());

                    AdReporter.reportThirdImpression(ad.getThirdImpUrl());

                    if (adController != null) {
                        adController.updateAdStatus(ad);
                    }

                    if (bannerListener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                bannerListener.onBannerImpression(BannerView.this);
                            }
                        });
                    }
                }
            }
        };

        // Built with the SDK's context and this view. registerViewForInteraction stops any earlier
        // tracker through unregisterView before this replaces the reference.
        this.impressionTracker = new BannerImpressionChecker(AdSdk.getContext(), this, impressionListener);
        this.impressionTracker.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void onPause() {
        if (this.impressionTracker != null) {
            this.impressionTracker.pause();
        }
    }

    public void onResume() {
        if (this.impressionTracker != null) {
            this.impressionTracker.resume();
        }
    }

    /**
     * Depth-first: adds the view, then every descendant; a banner holding one WebView adds 2
     * entries.
     */
    public final void collectViewTree(Set collection, View view) {
        collection.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                collectViewTree(collection, viewGroup.getChildAt(i));
            }
        }
    }

    public void prepareLoad() {
        LogUtils.logVerboseTagged(TAG, "Banner>>>>>>> AdManager will load this Ad");
        LogUtils.logVerboseTagged(TAG, "prepareLoad");
        // prepareWebView does nothing unless setNeedPrepareView(false) was called and no
        // preparation has started.
        this.prepareWebView();
    }

    public final void notifyResultSimple(final int type, final View view, final int errCode) {
        this.notifyResult(type, view, errCode, 0, null);
    }

    /**
     * type takes the IUsViewListener constants. When no BannerListener is set nothing is posted,
     * so a loaded view is neither added nor tracked and the prepare-webview listener hears
     * nothing.
     */
    public final void notifyResult(final int type, final View view, final int errCode, final int percent, final Ad ad) {
        if (bannerListener != null) {
            BackgroundExecutor2.post(new Runnable() {
                @Override
                public void run() {
                    // LOADED: the new view replaces the children, then onBannerLoaded fires only
                    // if the controller reports ready. Impression tracking then starts on this
                    // view and the prepare-webview listener gets success.
                    if (type == 0) {
                        removeAllViews();
                        addView(view);

                        if ((adController != null) && (adController.isReady())) {
                            LogUtils.logVerboseTagged(TAG, "banner notifyResult onBannerLoaded type LOADED");

                            bannerListener.onBannerLoaded(BannerView.this, percent);
                        }

                        registerViewForInteraction(BannerView.this, ad);

                        if (prepareWebviewListener != null) {
                            prepareWebviewListener.onWebViewPreparedSuccess();
                        }
                    } else if (type == 1) {
                        if (prepareWebviewListener != null) {
                            prepareWebviewListener.onWebViewPreparedFailed(errCode);
                        }
                    } else if (type == 2) {
                        bannerListener.onBannerClicked(BannerView.this);
                    } else if (type == 3) {
                        if (adController != null && !adController.isReady()) {
                            LogUtils.logVerboseTagged(TAG, "banner notifyResult onBannerPrepared type PREPARED");

                            bannerListener.onBannerLoaded(BannerView.this, percent);
                        }
                    } else if (type == 4) {
                        bannerListener.onBannerFailed(BannerView.this, errCode);
                    }
                }
            });
        }
    }

    /**
     * Register view for impression tracking
     * register a view if user is interested in impression.
     */
    public void registerViewForInteraction(View view, Ad ad) {
        // Clears the previous tracker and view set first so only the new tree is tracked.
        unregisterView();
        collectViewTree(registeredViews, view);

        startImpressionTracking(ad);
    }

    public final void prepareWebView() {
        // Runs on a background executor. It proceeds only with a controller present, no
        // preparation started and needPrepareView false. webViewPreparing is only set here and
        // nothing in this class clears it, so it guards against a second start on this view.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (adController != null && !webViewPreparing && !needPrepareView) {
                    LogUtils.logVerboseTagged(TAG, "Banner>>>>>>>preparedWebview()");
                    webViewPreparing = true;
                    adController.prepareLoad();
                }
            }
        });
    }

    public void setBannerAdListener(BannerListener listener) {
        this.bannerListener = listener;
    }

    public void setCommonRawAd(Ad ad) {
        if (adController != null) adController.addAd(ad);
    }

    /**
     * 设置加载广告的超时时间
     */
    public void setLoadAdTimeout(int loadAdTimeout) {
        // For example 100 is rejected and logged, leaving the previous value, while 101 is
        // accepted.
        if (loadAdTimeout > 100) {
            this.loadAdTimeout = loadAdTimeout;
        } else {
            LogUtils.logErrorTagged(TAG, "invalid params:" + loadAdTimeout + " is too short");
        }
    }

    /**
     * call setNeedPrepareView(false) if you need call prepareLoad() to prepare webview.
     */
    public void setNeedPrepareView(boolean needPrepareView) {
        this.needPrepareView = needPrepareView;
    }

    /*
     * posID must not be empty
     */
    public void setPosId(String posId) {
        this.posId = posId;
    }

    // for bid
    public void setPrefabEcpm(Double ecpm) {
        this.prefabEcpm = ecpm;
    }

    public void setPrepareWebviewListener (BannerPrepareWebviewListener listener) {
        this.prepareWebviewListener = listener;
    }

    public void setRequestMode (int requestMode) {
        this.requestMode = requestMode;
    }

    /**
     * Stop impression tracking and clear the registered views.
     */
    public void unregisterView() {
        // The tracker reference is kept after stop, so onPause and onResume still reach it.
        if (impressionTracker != null) {
            impressionTracker.stop("unregisterView");
        }

        if (registeredViews != null) {
            registeredViews.clear();
        }

        impressionListener = null;
    }

    /*
     * IUsViewListener is used by the ad controller, its up to BannerView to
     * distribute the life cycle event to banner listener
     */

    public class IUsViewListener implements BannerAdController.PrepareListener {
        public static final int LOADED = 0;
        public static final int FAILED = 1;
        public static final int CLICKED = 2;
        public static final int PREPARED = 3;
        public static final int PREPARE_FAILED = 4;

        private IUsViewListener() {}

        @Override
        public void onAdPrepareFail(int errCode) {
            LogUtils.logVerboseTagged(TAG, "banner view prepared failed");
            notifyResultSimple(IUsViewListener.PREPARE_FAILED, null, errCode);

            Map<String, String> params = new HashMap();
            long duration = System.currentTimeMillis() - loadStartTime;
            ClickReporter.reportEvent(Const.Event.BannerView_onAdPrepareFail, null, posId, errCode, duration, params);
        }

        @Override
        public void onAdPrepared(@Nullable final Ad ad) {
            LogUtils.logVerboseTagged(TAG, "banner view prepared");
            BannerView.this.ad = ad;
            // Reaches the consumer as onBannerLoaded, and only while the controller is not ready.
            notifyResultSimple(IUsViewListener.PREPARED, null, 0);

            Map<String, String> params = new HashMap();
            long duration = System.currentTimeMillis() - loadStartTime;
            ClickReporter.reportEvent(Const.Event.BannerView_onAdPrepared, null, posId, 0, duration, params);
        }

        public void onClicked() {
            LogUtils.logVerboseTagged(TAG, "banner view onClicked");
            notifyResultSimple(IUsViewListener.CLICKED, null, 0);

            Map<String, String> params = new HashMap();
            long duration = System.currentTimeMillis() - loadStartTime;
            ClickReporter.reportEvent(Const.Event.BannerView_onClicked, null, posId, 0, duration, params);
        }

        @Override
        public void onFailed(int errCode) {
            LogUtils.logVerboseTagged(TAG, "banner view onFailed:" + errCode);
            notifyResultSimple(IUsViewListener.FAILED, null, errCode);

            Map<String, String> params = new HashMap();
            long duration = System.currentTimeMillis() - loadStartTime;
            ClickReporter.reportEvent(Const.Event.BannerView_onFailed, null, posId, errCode, duration, params);
        }

        public void onLoaded(View view, int percent, Ad ad) {
            LogUtils.logVerboseTagged(TAG, "banner view onLoaded:" + view);
            BannerView.this.ad = ad;
            // Unlike the other callbacks this passes the view, percent and ad, which the LOADED
            // branch adds and tracks.
            notifyResult(IUsViewListener.LOADED, view, 0, percent, ad);

            Map<String, String> params = new HashMap();
            long duration = System.currentTimeMillis() - loadStartTime;
            ClickReporter.reportEvent(Const.Event.BannerView_onLoaded, null, posId, 0, duration, params);
        }
    }

    /**
     * notifyResult in this class routes PREPARED to onBannerLoaded, so onBannerPrepared is not
     * called from here.
     */
    public interface BannerListener {
        public void onBannerLoaded(BannerView bannerView, int percent);

        public void onBannerFailed(BannerView bannerView, int errCode);

        public void onBannerClicked(BannerView bannerView);

        public void onBannerPrepared(BannerView bannerView);

        public void onBannerImpression(BannerView bannerView); // 曝光
    }

    public interface ImpressionListener {
        public void onLoggingImpression();
    }

    /**
     * Success is sent after a loaded view is shown; failure carries the code of a FAILED event.
     */
    public interface BannerPrepareWebviewListener {
        public void onWebViewPreparedSuccess();

        public void onWebViewPreparedFailed(int errCode);
    }

}

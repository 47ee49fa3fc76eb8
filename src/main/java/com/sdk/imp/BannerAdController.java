/*
 * Loads banner ads for one placement and turns the first usable one into a view. load() starts a
 * timeout and then either reuses cached ads or asks AdLoader2 for up to ten, whose listener
 * appends the results to the ads queue. loadNextAd pops ads from the head until one passes
 * handleAd; that ad's HTML is Base64-decoded and handed to BannerViewCreator on a background
 * thread. Each terminal callback to PrepareListener is delivered only while loading is still true
 * and clears it, so later outcomes for the same load are dropped; onAdPrepared does not clear it.
 * setPosId must be called before load().
 */
package com.sdk.imp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.sdk.api.AdSdk;
import com.sdk.api.AdStatus;
import com.sdk.api.Const;
import com.sdk.imp.internal.loader.Ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import ads.util.BackgroundExecutor2;
import ads.util.LogUtils;
import core.AdLoader2;
import core.AdLoadResult;
import core.AdReporter;
import core.ClickReporter;

public class BannerAdController {

    private static final String TAG = "UsBannerView";
    private Context context;
    /**
     * Callbacks for the view currently being built; parseHtmlData replaces it for each ad and
     * destroy nulls it.
     */
    private AdFailureListener adController;

    public interface PrepareListener {
        void onAdPrepared(Ad cacheAdData);
        void onAdPrepareFail(int code);
        void onFailed(int code);
        void onLoaded(android.view.View view, int percent, Ad ad);
        void onClicked();
    }

    private PrepareListener listener;
    private String posId;
    private Double bidFloor;
    /**
     * FIFO queue of Ad objects. Loader results and addAd append at the end, loadNextAd removes
     * from index 0, and notifyPrepared only reads index 0.
     */
    private List ads = new ArrayList();
    /**
     * Show type passed to AdLoader2; setShowType accepts only 1, 2 or 3 and otherwise keeps the
     * previous value.
     */
    private int showType = 1;
    private AdLoader2.AdLoadListener loadListener;
    private boolean ready = false;
    /**
     * True from load() until a terminal callback clears it; it gates every listener callback and
     * turns repeated load() calls into no-ops while a load is pending.
     */
    private boolean loading = false;
    /**
     * Default of 10 * 60 * 1000 = 600000 ms, ten minutes, before startTimer reports code 128.
     */
    private int timeoutMs = 10*60*1000;
    private Timer timer;
    private int adNum = 1;
    /**
     * When true, a load goes on to build the WebView for the head ad. When false, the load ends at
     * onAdPrepared and a view is built only through prepareLoad.
     */
    private boolean needPrepareWebView = true;

    public boolean getNeedPrepareWebView(){
        return needPrepareWebView;
    }
    private AdLoader2 adLoader;
    /**
     * Set after the first prepareLoad, so later calls build a view only when needPrepareWebView is
     * false.
     */
    private boolean prepareStarted = false;
    private String html = "";
    private boolean useMraid = false;

    /**
     * Holds the Ad whose HTML produced the view, so clicks and onLoaded refer to that ad.
     */
    private class AdFailureListener implements BannerViewCreator.ErrorListener{
        private Ad ad;

        public AdFailureListener(Ad ad){
            this.ad = ad;
        }
        @Override
        public void onError(int error){
            dispatchFailed(error);
        }

        @Override
        public void onViewCreated(final android.view.View view){
            // The timeout is cancelled before success is reported, so code 128 cannot follow a
            // loaded view.
            cancelTimer();
            ready = true;
            if(loading){
                loading = false;
                if(listener != null){
                    listener.onLoaded(view, 100, ad);
                }
            }
        }

        @Override
        public void onClicked(String url){
            // The click is handled with the bound ad and the URL reported by the view before the
            // listener hears of it.
            click.AdClickHandler.handleClick(context, posId, ad, url, null, "banner");
            if(listener != null){
                listener.onClicked();
            }
        }
    }

    public BannerAdController (Context context){
        this.context = context;

        loadListener = new AdLoader2.AdLoadListener() {
            @Override
            public void onAdLoaded(AdLoadResult result) {
                // A null result is routed to onFailed, which reports code 124.
                if (result != null) {
                    LogUtils.logVerboseTagged(TAG,"banner ad response load success:"+(needPrepareWebView));
                    ads.addAll(result.getAds());
                    // A non-empty queue reports its head as prepared. An empty queue fails here
                    // only when needPrepareWebView is false; otherwise loadNextAd below reports
                    // 124 itself.
                    if(ads.size() > 0){
                        checkPrepared();
                    } else if(!needPrepareWebView){
                        dispatchPrepareFailed(124);
                    }
                    // With WebView preparation the head ad is also popped right away and its view
                    // built.
                    if(needPrepareWebView) {
                        loadNextAd();
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("need_prepare_webview",needPrepareWebView?"1":"0");
                    params.put("ad_count",""+result.getAds().size());
                    ClickReporter.reportEvent(Const.Event.BannerViewController_onAdLoaded, null, posId, 0, 0, params);

                } else {
                    onFailed(result);
                }
            }

            @Override
            public void onFailed(AdLoadResult result) {
                // 124 is the fallback when the loader supplies no result object; otherwise the
                // loader's own error code is passed through.
                int code = 124;
                if (result != null) {
                    code = result.getErrorCode();
                    LogUtils.logErrorTagged(TAG,"banner ad response load error :"+code);
                }
                dispatchPrepareFailed(code);
                Map<String, String> params = new HashMap<String, String>();
                params.put("need_prepare_webview",needPrepareWebView?"1":"0");
                ClickReporter.reportEvent(Const.Event.BannerViewController_onFailed, null, posId, 0, 0, params);

            }
        };
    }

    /**
     * Returns true once a view build has been started. Returns false when the context is null or
     * the HTML is empty, cannot be Base64-decoded, or decodes to no bytes. The report event is
     * sent before these checks, so it also fires for rejected ads.
     */
    private boolean parseHtmlData(Ad ad) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("need_prepare_webview",needPrepareWebView?"1":"0");
        params.put("html",ad.getHtml());
        ClickReporter.reportEvent(Const.Event.BannerViewController_parseHtmlData, null, posId, 0, 0, params);

        if (context == null || TextUtils.isEmpty(ad.getHtml())) {
            return false;
        }
        byte[] data = null;

        try {
            data = Base64.decode(ad.getHtml(), Base64.DEFAULT);
        }catch (Exception e){
            LogUtils.logVerboseTagged(TAG,"banner Base64 decode html error");
            return false;
        }
        if (data == null || data.length == 0) {
            LogUtils.logVerboseTagged(TAG,"banner parse html is empty");
            return false;
        }

        if (AdSdk.isForceUseMraidTestModel()) {
            html = AdSdk.mraidTestModel;
            useMraid = true;
        } else {
            // Decoded bytes become a string in the platform default charset, and an fw value of 5
            // selects MRAID rendering. The test HTML replaces it only when test data is enabled
            // and that HTML is non-empty.
            html = new String(data);
            useMraid = (ad.getFw() == 5);
            if (AdSdk.isTestDataEnable() && !TextUtils.isEmpty(TestDataProvider.testHtml)) {
                html = TestDataProvider.testHtml;
            }
        }
        // Final copies are taken because html, useMraid and adController are fields that a later
        // parseHtmlData call can overwrite before the background task runs.
        adController= new AdFailureListener(ad);
        final AdFailureListener viewListener = adController;
        final String viewHtml = html;
        final boolean viewUseMraid = useMraid;
        BackgroundExecutor2.execute(new Runnable() {
            public void run() {
                new BannerViewCreator(context, viewListener, viewHtml, viewUseMraid, posId).create();
            }
        });
        return true;
    }

    /**
     * The first call pops the head ad and builds its view. Later calls do nothing when
     * needPrepareWebView is true, since load already builds views in that mode; otherwise each
     * call pops and builds the next ad.
     */
    public void prepareLoad(){
        if(!prepareStarted) {
            LogUtils.logVerboseTagged(TAG,"prepareLoad");
            loadNextAd();
            prepareStarted = true;
        } else if(needPrepareWebView){
        } else {

            loadNextAd();
        }
    }

    public void updateAdStatus(Ad ad){
        if(ad != null){
            LogUtils.logVerboseTagged(TAG,"banner ad to update AdStatus :"+ad.getTitle());
            AdReporter.updateAdStatus(ad.getPosid(), ad);
        }
    }

    public void setListener(PrepareListener listener){
        this.listener = listener;
    }

    public void addAd(Ad ad){
        if(ad != null){
            ads.add(ad);
        }
    }

    /**
     * Zero or negative values are ignored. A new value takes effect at the next startTimer, that
     * is, the next load().
     */
    public void setTimeoutMs(int timeoutMs){
        if(timeoutMs > 0){
            this.timeoutMs = timeoutMs;
        }
    }

    public void setNeedPrepareWebView(boolean needPrepareWebView){
        this.needPrepareWebView = needPrepareWebView;
    }

    public void setPosId(String posId){
        this.posId = posId;
    }

    public void setBidFloor(Double bidFloor){
        this.bidFloor = bidFloor;
    }

    public void setShowType(int showType){
        if(showType == 1 || showType == 3 || showType == 2){
            this.showType = showType;
        }
    }

    // Reports a prepare failure if loading has not finished within timeoutMs.
    private void startTimer(){
        // Any earlier timer is cancelled so only one timeout is pending, and the task cancels its
        // own timer before reporting 128.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelTimer();
                dispatchPrepareFailed(128);
            }
        },timeoutMs);
    }

    private void cancelTimer(){
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    private void checkPrepared(){
        if(ads != null && !ads.isEmpty()){
            notifyPrepared();
        }
    }
    /**
     * Stops the timeout and drops the listener references, so tasks that are already posted find a
     * null listener and report nothing.
     */
    public void destroy(){
        LogUtils.logVerboseTagged(TAG,"banner controller destroy");
        cancelTimer();
        loadListener = null;
        adController = null;
        listener = null;
    }

    public boolean isBannerAd(Ad ad){

        // A banner is an ad with show type 2 and non-empty HTML; loadNextAd abandons ads that fail
        // this check.
        return ad != null && ad.getAppShowType() == 2 && !ad.getHtml().isEmpty();
    }

    public boolean isReady(){
        return ready;
    }

    private void notifyPrepared(){
        // Without WebView preparation, onAdPrepared is the final result of the load, so the
        // timeout stops here. With preparation, the timer keeps running until the view is built or
        // fails.
        if(!needPrepareWebView){

            cancelTimer();
        }
        final Ad headAd = (ads != null && !ads.isEmpty()) ? (Ad)ads.get(0) : null;
        BackgroundExecutor2.post(new Runnable() {
            public void run()  {
                // Reports onAdPrepared only while a load is in progress. The ad is peeked at index
                // 0 when the task is posted and not removed.
                if(loading){
                    if(listener != null){
                        Ad cacheAd = headAd;
                        listener.onAdPrepared(cacheAd);
                    }
                }
            }
        });
    }

    // Takes cached ads in order until one can be shown; abandoned ones are reported.
    private void loadNextAd(){
        // Example: for the queue [A with show type 1, B a banner], A is removed, fails handleAd
        // and is reported ABANDON, then the recursive call removes B and starts its view. If every
        // ad fails, the last call finds the queue empty and reports 124.
        if (ads != null && !ads.isEmpty()) {
            Ad ad = (Ad) ads.remove(0);
            if(ad != null){
                if(!handleAd(ad)){
                    LogUtils.logVerboseTagged(TAG,"banner has cache ad data");
                    AdReporter.reportAdStatus(posId, ad, AdStatus.ABANDON);
                    loadNextAd();
                } else {
                }

            }
        } else {
            dispatchPrepareFailed(124);
        }
    }

    /**
     * Covers errors while building the view and reports them through onFailed.
     * dispatchPrepareFailed covers load, timeout and missing-ad errors through onAdPrepareFail.
     */
    private void dispatchFailed(final int errorCode){
        cancelTimer();
        BackgroundExecutor2.post(new Runnable() {
            public void run()  {
                if(loading){
                    loading = false;
                    if(listener != null){
                        listener.onFailed(errorCode);
                    }
                }
            }
        });
    }

    private void dispatchPrepareFailed(final int errorCode){
        cancelTimer();
        BackgroundExecutor2.post(new Runnable() {
            public void run()  {
                if(loading){
                    loading = false;
                    if(listener != null){
                        listener.onAdPrepareFail(errorCode);
                    }
                }
            }
        });
    }

    /**
     * The timer starts before the posId check; the 129 failure for an empty posId then cancels it.
     */
    public void load(){
        if(loading){
            return;
        }
        loading = true;
        startTimer();
        if(TextUtils.isEmpty(posId)){
            dispatchPrepareFailed(129);
            return;
        }
        // Cached ads skip the network: the head is reported prepared and, with WebView
        // preparation, also popped and built.
        if(!ads.isEmpty()){
            LogUtils.logVerboseTagged(TAG,"banner has cache ad data");

            notifyPrepared();
            if(needPrepareWebView){
                loadNextAd();
            }
            return;
        }
        // The loader is created once and reused, asking for 10 ads per request. The bid floor and
        // show type are applied again on every load.
        if(adLoader == null){
            adLoader = new AdLoader2(posId);
            adLoader.setAdNum(10);
            adLoader.setLoadListener(loadListener);
        }
        if(bidFloor != null){
            Map<String, String> params = new HashMap();
            params.put("bidf", String.valueOf(bidFloor));
            adLoader.setExtraParams(params);
        }
        adLoader.setShowType(showType);
        adLoader.load();
        Map<String, String> params = new HashMap<String, String>();
        ClickReporter.reportEvent(Const.Event.BannerViewController_loadAd, null, posId, 0, 0, params);
    }

    /**
     * Returns false for a null or non-banner ad, after reporting the rejected ad's extension and
     * show type; otherwise returns the result of parseHtmlData.
     */
    public boolean handleAd(Ad ad) {
        if(ad == null){
            return false;
        }
        if (!isBannerAd(ad)) {
            LogUtils.logErrorTagged(TAG,ad.getTitle() + " is not banner ad,ad extension :"+ad.getExtension()+",showtype:"+ad.getAppShowType());
            Map<String, String> params = new HashMap<String, String>();
            params.put("need_prepare_webview",needPrepareWebView?"1":"0");
            params.put("ad_extension",ad.getExtension());
            params.put("showType",""+ad.getAppShowType());
            ClickReporter.reportEvent(Const.Event.BannerViewController_loadBannerFromAd, null, posId, 0, 0, params);
            return false;
        }
        return parseHtmlData(ad);
    }
}

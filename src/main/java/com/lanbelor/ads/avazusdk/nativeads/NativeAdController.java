/*
 * Runs one native ad through a small state machine (init, loading, ready, destroyed) and passes
 * its events on to an AdListener. loadAd sends EVENT_LOAD_AD, which moves to loading and asks
 * AdManager for an ad through responseCallback. A valid response is copied into the shared
 * NativeAdData on a TaskExecutor task, which then sends EVENT_LOAD_FINISH to reach ready and
 * report success. Every listener call is posted through TaskExecutor and checks for a null
 * listener when it runs. Click views registered here open the ad's click URL before the click is
 * reported.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.data.ResponseData;
import com.lanbelor.ads.avazusdk.data.SimpleAdData;

import adrequest.AdManager;
import landavik.web.AdClickHandler;
import landavik.web.LandavikLog;
import landavik.web.TaskExecutor;

import java.util.List;

public class NativeAdController {

    /**
     * Each state accepts only the events its handler lists; any other event returns false and
     * leaves the state as it was.
     */
    static final int STATE_INIT = 0, STATE_LOAD = 1, STATE_READY = 2, STATE_DESTROYED = 3;
    static final int EVENT_RESET = 0, EVENT_LOAD_AD = 1, EVENT_LOAD_FINISH = 2, EVENT_DESTROY = 3;

    public final Context context;
    public final NativeAd nativeAd;
    public final NativeAdViewBinder viewBinder;
    public final AdViewRenderer renderer;
    public final NativeAdData adData;
    public AdListener adListener;
    public int state;

    public NativeAdController(Context context, NativeAd nativeAd, NativeAdViewBinder viewBinder) {
        // An Activity is swapped for its application context, so the controller does not keep an
        // Activity alive.
        this.context = context instanceof Activity ? context.getApplicationContext() : context;
        this.nativeAd = nativeAd;
        this.viewBinder = viewBinder;

        renderer = new AdViewRenderer(viewBinder);
        adData = new NativeAdData();
        state = STATE_INIT;
    }

    // 状态机：根据当前状态处理事件，返回事件是否被处理
    public synchronized boolean transition(int event) {
        // The lock on this controller makes events from the caller and from the posted load task
        // run one at a time.
        switch (state) {
            case STATE_INIT:
                return handleStateInit(event);
            case STATE_LOAD:
                return handleStateLoad(event);
            case STATE_READY:
                return handleStateReady(event);
            case STATE_DESTROYED:
                return handleStateDestroy(event);
            default:
                return false;
        }
    }

    private boolean handleStateInit(int eventId) {
        switch (eventId) {
            case EVENT_LOAD_AD:
                // The state changes before the request is sent, so a repeated loadAd while the
                // request is pending reaches handleStateLoad and is ignored.
                state = STATE_LOAD;
                notifyAdRequest();

                AdManager.getInstance().requestAd(context,
                        nativeAd.getAppId(),
                        nativeAd.getPlacementId(),
                        responseCallback);
                break;
            case EVENT_DESTROY:
                markDestroyed();
                break;
            case EVENT_LOAD_FINISH:
            default:
                return false;
        }
        return true;
    }

    private boolean handleStateLoad(int eventId) {
        switch (eventId) {
            // A failed load leaves the state here, and only EVENT_RESET returns it to init so that
            // EVENT_LOAD_AD is accepted again.
            case EVENT_RESET:
                state = STATE_INIT;
                break;
            case EVENT_LOAD_FINISH:
                // Success is reported only on this transition, so a finish that arrives after
                // destroy is dropped by handleStateDestroy.
                state = STATE_READY;
                notifyLoadSuccess();
                break;
            case EVENT_DESTROY:
                markDestroyed();
                break;
            default:
                return false;
        }
        return true;
    }

    private boolean handleStateReady(int eventId) {
        switch (eventId) {
            case EVENT_DESTROY:
                markDestroyed();
                break;
            // An ad loads once per controller, so a loaded ad ignores further load requests.
            case EVENT_LOAD_AD:
            case EVENT_LOAD_FINISH:
            default:
                return false;
        }
        return true;
    }

    private boolean handleStateDestroy(int eventId) {
        switch (eventId) {
            case EVENT_LOAD_AD:
            case EVENT_LOAD_FINISH:
            case EVENT_DESTROY:
            default:
                // Every event is refused after destroy, including a repeated destroy.
                LandavikLog.logConfig("FlowInterstitial destroyed. Ignoring all requests.");
                return false;
        }
    }

    public View createView(ViewGroup viewGroup) {
        return renderer.inflateAdView(context, viewGroup);
    }

    public final void notifyAdClicked() {
        // The click URL goes to AdClickHandler at once, before the listener callback is queued.
        AdClickHandler.create(context).handleAdClick(adData.getClickUrl());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (null != adListener) {
                    adListener.onAdClicked(nativeAd);
                }
            }
        });
    }

    public void notifyLoadFailure(final AdError error) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (null != adListener) {
                    adListener.onAdLoadFailure(nativeAd, error);
                }
            }
        });
    }

    public void notifyLoadSuccess() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (null != adListener) {
                    adListener.onAdLoadSuccess(nativeAd);
                }
            }
        });
    }

    public final void notifyAdRequest() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (null != adListener) {
                    adListener.onAdRequest(nativeAd);
                }
            }
        });
    }

    public NativeAdData getAdData() {
        return adData;
    }

    public void registerClickViews(View mainView, List<View> clickViews) {
        // Explicit click views take precedence, and a list that holds only nulls still takes this
        // branch and registers nothing.
        if (null != clickViews && clickViews.size() > 0) {
            for (View v : clickViews) {
                if (null == v) {
                    continue;
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyAdClicked();

                    }
                });
            }
        } else if (null != mainView) {
            // Without click views, only the call-to-action view inside mainView is made clickable,
            // and only if the layout has one.
            View actionView = mainView.findViewById(viewBinder.getCallToActionId());
            if (null != actionView) {
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyAdClicked();
                    }
                });
            }
        }
    }

    public void renderView(View adView) {
        renderer.bindAdView(adView, adData);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public final void markDestroyed() {
        state = STATE_DESTROYED;
    }

    public final void populateAdData(SimpleAdData adData) {
        // The main image falls back to the icon when there is no large picture, then to an empty
        // string. For example, no large picture and an icon URL gives that same URL for both image
        // slots.
        String mainImageUrl;
        if (!TextUtils.isEmpty(adData.getAdLargePic())) {
            mainImageUrl = adData.getAdLargePic();
        } else if (!TextUtils.isEmpty(adData.getAdIcon())) {
            mainImageUrl = adData.getAdIcon();
        } else {
            mainImageUrl = "";
        }
        this.adData.setMainImageUrl(mainImageUrl);
        this.adData.setIconUrl(adData.getAdIcon());
        this.adData.setTitle(adData.getAdTitle());
        this.adData.setDescription(adData.getAdDesc());
        this.adData.setActionText(adData.getActionText());
        // The privacy info and privacy icon URLs are not copied, so they stay as NativeAdData
        // already holds them.
        this.adData.setClickUrl(adData.getClickUrl());
    }

    public final AdManager.AdLoadCallback responseCallback = new AdManager.AdLoadCallback() {
        @Override
        public void onSuccess(Context context, Object response) {
            // The response object is cast directly, so any other type throws ClassCastException
            // here.
            handleResponse(context, (ResponseData) response);
        }

        @Override
        public void onFailure(Context context, String msg) {
            // A transport failure leaves the state in loading, like the rejected responses below.
            notifyLoadFailure(new AdError(-1, msg));
        }

        @Override
        public void onComplete(Context context) {
            // do nothing
        }

        public void handleResponse(Context context, final ResponseData response) {
            // Each rejection below reports code -1 with its own message and leaves the state in
            // loading.
            if (null == response) {
                notifyLoadFailure(new AdError(-1, "response data is null"));
                return;
            }
            if (!response.isSuccess()) {
                notifyLoadFailure(new AdError(-1, response.getMessage()));
                return;
            }
            if (null == response.getAdData()) {
                notifyLoadFailure(new AdError(-1, "ad data is null"));
                return;
            }
            final SimpleAdData simpleAdData = response.getAdData().toSimpleNativeAdData();
            // The title is the only ad field checked here, so empty images or an empty description
            // are still accepted.
            if (TextUtils.isEmpty(simpleAdData.getAdTitle())) {
                notifyLoadFailure(new AdError(-1, "ad no title"));
                return;
            }
            // Filling adData and sending EVENT_LOAD_FINISH in one task means the data is in place
            // before onAdLoadSuccess is queued.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    populateAdData(simpleAdData);
                    transition(NativeAdController.EVENT_LOAD_FINISH);
                }
            });
        }

    };
}

/*
 * Loads Google native ads through an AdLoader and exposes them through the SDK's native base
 * class, with rendering delegated to AdMobAdvancedRender. initAd builds the loader once, asking
 * for either app-install ads or unified native ads depending on the options, and each loaded ad
 * goes through onAdLoaded, which copies its text and image URLs into the base fields and wraps it
 * in a NativeAdSourceCompat. When refresh is enabled, prepare starts a timer that calls loadAd
 * again; the next loaded ad replaces the old source and is rendered into the view kept by
 * renderAdView, and prepare restarts the timer. destroyAd cancels any pending reload and releases
 * the current source.
 */
package com.dorroto.sdk.amberadsdk.admob.native_;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.ticker.TimeTickerManager;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.listener.core.INativeAdListener;
import com.dorroto.sdk.amberadsdk.ad.options.NativeAdOptions;
import com.dorroto.sdk.amberadsdk.admob.Utils;
import com.dorroto.sdk.amberadsdk.natived.base.AmberNativeAdImpl;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;
import com.dorroto.sdk.amberadsdk.utils.privacy.AdPrivacyChecker;
import com.dorroto.sdk.amberadsdk.value.EcpmUtil;
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class AdMobNativeAd extends AmberNativeAdImpl {
    private final String TAG = "Admob advanced：";

    private AdLoader mAdLoader;
    private View adView = null;
    private AdMobAdvancedRender admobAdvancedRender;
    private NativeAdSourceCompat mNativeAdSource;
    /**
     * Posted on the shared ticker handler by startRefresh; each run issues a fresh request through
     * loadAd.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public AdMobNativeAd(Context context, NativeAdConfig config) {
        super(context, config);
        // The render is built before initAd from the config's view binder and listener; the
        // listener is cast to INativeAdListener, so a listener of another type throws
        // ClassCastException here.
        admobAdvancedRender = new AdMobAdvancedRender(config.viewBinder, (INativeAdListener) config.listener);
        initAd();
    }

    @Override
    public void initAd() {
        AmberAdLog.v(TAG + "initAd");
        AmberAdLog.i(TAG + "placementId = " + mSdkPlacementId);

        // The loader is created only here; loadAd reuses it for every request, including refresh
        // reloads.
        AdLoader.Builder builder = new AdLoader.Builder(getAppContext(), mSdkPlacementId);

        builder = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                // onRefresh is cleared on failure as well as on success, so a failed reload does
                // not block a later startRefresh.
                onRefresh = false;
                if (!hasCallback) {
                    hasCallback = true;
                    String err = errorCode.getMessage();
                    int code = errorCode.getCode();
                    mAdListener.onAdLoadFailure(AdError.create(AdMobNativeAd.this, code, err));
                    mAnalyticsAdapter.sendAdError(String.valueOf(code));
                }
            }

            @Override
            public void onAdOpened() {
                // Opening counts as a click for the app listener, while the tracking listener uses
                // onAdClicked.
                mAdListener.onAdClick(AdMobNativeAd.this);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {
                mAdTrackListener.onAdClick(AdMobNativeAd.this);
            }

            @Override
            public void onAdImpression() {
                mAdTrackListener.onAdImpression(AdMobNativeAd.this);
                EcpmUtil.trySendUserAdValue(AdMobNativeAd.this);
                UAC3EventManager.getInstance().tryAddAdImpressionInfo(AdMobNativeAd.this);
            }
        });

        NativeAdOptions options = getNativeAdOptions();
        // Null options fall back to unified native ads; only isOnlyAppInstallAd switches to the
        // app-install format, which gets no paid-event listener.
        if (options != null && options.isOnlyAppInstallAd) {
            builder = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    onAdLoaded(nativeAppInstallAd);
                }
            });
        } else {
            builder = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    onAdLoaded(unifiedNativeAd);
                    // The paid-event listener is attached to each loaded ad, so a refreshed ad
                    // reports its own revenue.
                    if (unifiedNativeAd != null){
                        unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                Utils.sendUserAdValue(AdMobNativeAd.this, adValue);
                            }
                        });
                    }

                }
            });
        }

        // AdChoices placement comes from the SDK-wide setting, and only one image is requested,
        // matching transformSource, which reads only the first.
        mAdLoader = builder
                .withNativeAdOptions(new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                        .setAdChoicesPlacement(AmberAdSdk.getInstance().getAdChoicesPlacement())
                        .setRequestMultipleImages(false)
                        .build())
                .build();
    }

    private void onAdLoaded(Object o) {
        // transformSource runs before the null check; a null object matches neither instanceof
        // test, so nothing is copied.
        transformSource(o);
        onRefresh = false;
        if (o != null) {
            // The first loaded ad becomes the source and reports success once. A later one
            // replaces the source only while startRefresh is set: the old source is destroyed, the
            // new one is rendered into the view stored by renderAdView and prepared, and prepare
            // schedules the next reload.
            if (mNativeAdSource == null) {
                mNativeAdSource = NativeAdSourceCompat.Companion.createBySource(o);
                if (!hasCallback) {
                    hasCallback = true;
                    mAdListener.onAdLoadSuccess(AdMobNativeAd.this);
                    mAdTrackListener.onAdLoadSuccess(AdMobNativeAd.this);
                }
            } else if (startRefresh) {
                this.mNativeAdSource.destroy();
                this.mNativeAdSource = NativeAdSourceCompat.Companion.createBySource(o);
                AmberAdLog.i(TAG + "onRefresh");
                renderAdView(adView);
                prepare(adView);
            }
        }
    }

    @Override
    public void loadAd() {
        AmberAdLog.v(TAG + "loadAd");
        // If mAdLoader is null no request can be made, so a single failure is reported instead,
        // still guarded by hasCallback.
        if (mAdLoader != null) {
            AdRequest request;
            if (!AdPrivacyChecker.isAgreeAuthorizeDataCollection(getAppContext())) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                request = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                request = new AdRequest.Builder()
                        .build();
            }
            mAdLoader.loadAd(request);
            mAdListener.onAdRequest(AdMobNativeAd.this);
            mAdTrackListener.onAdRequest(this);
        } else {
            if (!hasCallback) {
                hasCallback = true;
                mAdListener.onAdLoadFailure(AdError.create(AdMobNativeAd.this, "Failed to build AdLoader."));
            }
        }

    }

    /**
     * Returns null until the first non-null ad has loaded, since only onAdLoaded assigns the
     * source.
     */
    NativeAdSourceCompat getNativeAdSource() {
        return mNativeAdSource;
    }

    @Override
    public View createAdView(ViewGroup container) {
        AmberAdLog.v(TAG + "createAdView");
        if (admobAdvancedRender == null) {
           return null;
        }
        return admobAdvancedRender.createAdView(getAppContext(), container);
    }

    @Override
    public AmberNativeViewHolder renderAdView(View adView) {
        AmberAdLog.v(TAG + "renderAdView");
        // The view is kept so onAdLoaded can render a refreshed ad into the same view later.
        this.adView = adView;
        if (admobAdvancedRender == null) {
            return null;
        }
        return admobAdvancedRender.renderAdView(adView, AdMobNativeAd.this);
    }

    @Override
    public void prepare(View adView) {
        prepare(adView, null);
    }

    @Override
    public void prepare(View adView, List<View> clickChildrenView) {
        AmberAdLog.v(TAG + "prepare");

        if (admobAdvancedRender != null) {
            admobAdvancedRender.prepare(adView, clickChildrenView, AdMobNativeAd.this);
            // Each prepare restarts the refresh timer when refresh is enabled, which closes the
            // reload loop started in onAdLoaded.
            if (startRefresh) {
                startRefresh(refreshInterval);
            }
        }

    }

    @Override
    public void startRefresh(long delayMills) {
        // Nothing is posted while onRefresh is set, and intervals under 10000 ms are dropped:
        // startRefresh(5000) does nothing, while startRefresh(30000) passes the interval to the
        // base class and posts mRefreshRunnable to run loadAd 30 seconds later.
        if (!onRefresh) {
            if (delayMills < 10000) {
                return;
            }

            super.startRefresh(delayMills);

            // The reload runs on the shared ticker handler; destroyAd removes it if still pending.
            TimeTickerManager.AbsTimeTickerRunnable.mHandler.postDelayed(mRefreshRunnable, delayMills);

        }

    }

    @Override
    public void setViewBinder(AmberViewBinder viewBinder) {
        if (admobAdvancedRender != null && viewBinder != null) {
            admobAdvancedRender.setViewBinder(viewBinder);
        }
    }

    @Override
    protected void destroyAd() {
        // Removing the pending reload first keeps loadAd from running on a destroyed ad.
        TimeTickerManager.AbsTimeTickerRunnable.mHandler.removeCallbacks(mRefreshRunnable);
        if (mNativeAdSource != null) {
            mNativeAdSource.destroy();
        }
       notifyAdDestroy();
    }


    private void transformSource(Object object) {
        // UnifiedNativeAd already returns strings, while NativeAppInstallAd returns CharSequences
        // that are null-checked and converted. In both cases only the first image becomes the main
        // image, and a missing image list or icon leaves those fields untouched.
        if (object instanceof UnifiedNativeAd) {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) object;
            setTitle(unifiedNativeAd.getHeadline());
            setDescription(unifiedNativeAd.getBody());

            if (unifiedNativeAd.getImages() != null && unifiedNativeAd.getImages().size() > 0
                    && unifiedNativeAd.getImages().get(0) != null) {
                setMainImageUrl(unifiedNativeAd.getImages().get(0).getUri().toString());
            }
            if (unifiedNativeAd.getIcon() != null && unifiedNativeAd.getIcon().getUri() != null) {
                setIconImageUrl(unifiedNativeAd.getIcon().getUri().toString());
            }
            setCallToAction(unifiedNativeAd.getCallToAction());
        } else if (object instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) object;
            if (nativeAppInstallAd.getHeadline() != null) {
                setTitle(nativeAppInstallAd.getHeadline().toString());
            }

            if (nativeAppInstallAd.getBody() != null) {
                setDescription(nativeAppInstallAd.getBody().toString());
            }

            if (nativeAppInstallAd.getImages() != null && nativeAppInstallAd.getImages().size() > 0
                    && nativeAppInstallAd.getImages().get(0) != null) {
                setMainImageUrl(nativeAppInstallAd.getImages().get(0).getUri().toString());
            }
            if (nativeAppInstallAd.getIcon() != null && nativeAppInstallAd.getIcon().getUri() != null) {
                setIconImageUrl(nativeAppInstallAd.getIcon().getUri().toString());
            }
            if (nativeAppInstallAd.getCallToAction() != null) {
                setCallToAction(nativeAppInstallAd.getCallToAction().toString());
            }
        }
    }
}

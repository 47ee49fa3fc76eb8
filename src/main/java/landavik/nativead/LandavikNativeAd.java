package landavik.nativead;

import nativead.BaseAdController;

import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.nativeads.NativeAd;
import com.lanbelor.ads.avazusdk.nativeads.NativeAdData;
import com.lanbelor.ads.avazusdk.nativeads.NativeAdViewBinder;
import com.lanbelor.ads.utils.LogUtils;

import ads.view.AdViewHolder;
import ads.view.AdViewStyle;
import controller.AdController;
import errors.AdError2;
import visibility.ViewVisibilityTracker;
import visibility.ViewabilityListener;

import java.util.List;

/**
 * Native ad controller; view ids come from the configured view style, and only the first load
 * result is reported.
 */
public class LandavikNativeAd extends BaseAdController {

    public NativeAd nativeAd;
    /**
     * Field initializer reads nativeConfig before the constructor body, so nativeConfig must be
     * set by the time this object is created.
     */
    public final AdViewStyle adViewConfig = nativeConfig.viewStyle;

    public LandavikNativeAd(AdController adController) {
        super(adController);
        initAd();
    }

    public void initAd() {
        LogUtils.logInfo("Landavik\uff1a" + "initAd==>" + "AmberAppId " + appId + " AmberAdUnitId " + placementId + " SdkAppId " + sdkAppId + " SdkPlacementId " + sdkPlacementId);
        final NativeAdViewBinder adViewBinder = new NativeAdViewBinder.Builder(adViewConfig.containerId)
                .iconId(adViewConfig.iconId)
                .mediaId(adViewConfig.mediaId)
                .titleId(adViewConfig.titleId)
                .bodyId(adViewConfig.bodyId)
                .actionId(adViewConfig.actionId)
                .closeId(adViewConfig.closeId)
                .build();
        // Built with appId, while the banner uses sdkAppId.
        nativeAd = new NativeAd(getContext(), appId, sdkPlacementId, adViewBinder);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess(Ad ad) {
                // Only the first load result is reported
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    // Copies the ad's text and image URLs into the base class before onAdLoaded,
                    // so listeners see filled fields.
                    bindNativeData(nativeAd.getNativeAdData());
                    loadListener.onAdLoaded(LandavikNativeAd.this);
                }
            }

            @Override
            public void onAdShow(Ad ad) {

            }

            @Override
            public void onAdRequest(Ad ad) {
                loadListener.onAdRequest(LandavikNativeAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                interactionListener.onAdClicked(LandavikNativeAd.this);
            }

            @Override
            public void onAdClose(Ad ad) {

            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError adError) {
                // Shares loadCallbackFired with success, so at most one load outcome reaches
                // loadListener.
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    loadListener.onAdLoadFailure(LandavikNativeAd.this, AdError2.withCode(LandavikNativeAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                }
            }
        });
    }

    /**
     * nativeAdController is not used; the impression is always reported for this instance.
     */
    public void trackVisibility(View onPreDrawView, final LandavikNativeAd nativeAdController) {
        final ViewVisibilityTracker viewVisibilityTracker = new ViewVisibilityTracker(onPreDrawView.getContext());
        // Reports an impression once at least 50% of the view has been visible for 1000 ms
        viewVisibilityTracker.track(onPreDrawView, new ViewabilityListener() {
            @Override
            public int getMinVisibleMillis() {
                return 1000;
            }

            @Override
            public void onVisible() {
                interactionListener.onAdImpression(LandavikNativeAd.this);
            }

            @Override
            public boolean isRepeatable() {
                // Not repeatable, so the impression fires at most once for each tracker.
                return false;
            }

            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public void onHidden(View hiddenView) {
            }
        });
    }

    /**
     * A null data object leaves every field unchanged rather than clearing it.
     */
    public final void bindNativeData(NativeAdData nativeAdData) {
        if (nativeAdData != null) {
            setTitle(nativeAdData.getTitle());
            setDescription(nativeAdData.getDescription());
            setMainImageUrl(nativeAdData.getMainImageUrl());
            setIconUrl(nativeAdData.getIconUrl());
            setActionText(nativeAdData.getActionText());
        }

    }

    @Override
    public void releaseAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        finishRelease();
    }

    public void loadAd() {
        LogUtils.logInfo("Landavik\uff1a" + "loadAd");
        if (nativeAd != null) {
            nativeAd.loadAd();
        } else {
            // Reports the build failure once, guarded by the same flag as the SDK callbacks.
            if (!loadCallbackFired) {
                loadCallbackFired = true;
                loadListener.onAdLoadFailure(LandavikNativeAd.this, AdError2.withMessage(LandavikNativeAd.this, "Failed to build Native"));
            }
        }
    }

    @Override
    public View createAdView(ViewGroup container) {
        View adView = null;
        if (nativeAd != null) {
            LogUtils.logInfo("Landavik\uff1a" + "createAdView");
            if (container != null) {
                // Clears the container without requesting a layout pass before the SDK adds the
                // new view.
                container.removeAllViewsInLayout();
            }
            adView = nativeAd.createAdView(container);
            // Style applies only when nativeAd exists; otherwise null is returned.
            adViewConfig.applyStyle(adView);
        }
        return adView;
    }

    @Override
    public void registerAdView(View adView) {
        registerAdViewWithList(adView, null);
    }

    @Override
    public void registerAdViewWithList(View adView, List clickViews) {
        // Each call with a non-null view starts a fresh visibility tracker, so registering twice
        // creates two trackers.
        if (nativeAd != null && adView != null) {
            LogUtils.logInfo("Landavik\uff1a" + "prepare");
            nativeAd.registerViewForInteraction(adView, clickViews);
            trackVisibility(adView, this);
        }
    }

    @Override
    public AdViewHolder renderAdView(View adView) {
        if (nativeAd != null) {
            LogUtils.logInfo("Landavik\uff1a" + "renderAdView");
            nativeAd.renderAdView(adView);
        }
        // The holder is bound even when nativeAd is null, so long as adView is non-null.
        return adView != null ? AdViewHolder.bind(adView, adViewConfig) : null;
    }
}

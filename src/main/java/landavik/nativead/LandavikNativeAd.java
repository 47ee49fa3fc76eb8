/*
 * Adapts the SDK's NativeAd to the app's native ad controller. Construction builds a view binder
 * from the configured view style and creates the SDK ad with a listener, and loadAd then requests
 * it. On the first load result the listener either copies the title, description, image URLs and
 * action text into the base before signalling success, or reports the SDK error. The shared
 * loadCallbackFired flag drops any later result. Display runs through createAdView, renderAdView
 * and registerView, and registering also starts an impression tracker.
 */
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
import ads.controller.AdController;
import ads.error.AdError2;
import visibility.ViewVisibilityTracker;
import visibility.ViewabilityListener;

import java.util.List;

public class LandavikNativeAd extends BaseAdController {

    public NativeAd nativeAd;
    /**
     * This field initializer runs after the super constructor, so nativeConfig must already be set
     * by then.
     */
    public final AdViewStyle adViewConfig = nativeConfig.viewStyle;

    public LandavikNativeAd(AdController adController) {
        super(adController);
        initAd();
    }

    public void initAd() {
        LogUtils.logInfo("Landavik\uff1a" + "initAd==>" + "AmberAppId " + amberAppId + " AmberAdUnitId " + amberPlacementId + " SdkAppId " + sdkAppId + " SdkPlacementId " + sdkPlacementId);
        // Maps each view ID from the style onto the SDK's binder, so the SDK fills those child
        // views.
        final NativeAdViewBinder adViewBinder = new NativeAdViewBinder.Builder(adViewConfig.containerId)
                .iconId(adViewConfig.iconId)
                .mediaId(adViewConfig.mediaId)
                .titleId(adViewConfig.titleId)
                .bodyId(adViewConfig.bodyId)
                .actionId(adViewConfig.actionId)
                .closeId(adViewConfig.closeId)
                .build();
        // Creates the SDK ad from amberAppId and the SDK placement ID.
        nativeAd = new NativeAd(getContext(), amberAppId, sdkPlacementId, adViewBinder);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess(Ad ad) {
                // Only the first load result is reported
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    // The ad data is copied into the base before success is signalled, so the
                    // delegate sees a populated ad.
                    bindNativeData(nativeAd.getNativeAdData());
                    delegate.onAdLoadSuccess(LandavikNativeAd.this);
                }
            }

            @Override
            public void onAdShow(Ad ad) {

            }

            @Override
            public void onAdRequest(Ad ad) {
                delegate.onAdStart(LandavikNativeAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                callback.onAdClick(LandavikNativeAd.this);
            }

            @Override
            public void onAdClose(Ad ad) {

            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError adError) {
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    // The SDK's error code and message are wrapped in an AdError2 tied to this
                    // native ad.
                    delegate.onAdLoadFailure(LandavikNativeAd.this, AdError2.create(LandavikNativeAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                }
            }
        });
    }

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
                // Fires on the app's callback, not on the delegate.
                callback.onAdImpression(LandavikNativeAd.this);
            }

            @Override
            public boolean isRepeatable() {
                // With this set to false, one tracker reports at most one impression.
                return false;
            }

            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public void onVisibilityChanged(View hiddenView) {
            }
        });
    }

    public final void bindNativeData(NativeAdData nativeAdData) {
        // When the SDK returns no data, the base's fields keep their earlier values.
        if (nativeAdData != null) {
            setTitle(nativeAdData.getTitle());
            setDesc(nativeAdData.getDescription());
            setMainImageUrl(nativeAdData.getMainImageUrl());
            setIconUrl(nativeAdData.getIconUrl());
            setCallToAction(nativeAdData.getActionText());
        }

    }

    @Override
    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroyAd();
    }

    public void loadAd() {
        LogUtils.logInfo("Landavik\uff1a" + "loadAd");
        if (nativeAd != null) {
            nativeAd.loadAd();
        } else {
            // Reports a failure itself when no SDK ad exists, keeping the same one-result rule as
            // the listener.
            if (!loadCallbackFired) {
                loadCallbackFired = true;
                delegate.onAdLoadFailure(LandavikNativeAd.this, AdError2.create(LandavikNativeAd.this, "Failed to build Native"));
            }
        }
    }

    @Override
    public View createAdView(ViewGroup container) {
        View adView = null;
        if (nativeAd != null) {
            LogUtils.logInfo("Landavik\uff1a" + "createAdView");
            // Clears the container's old children without asking for a layout pass before the new
            // view is created into it.
            if (container != null) {
                container.removeAllViewsInLayout();
            }
            adView = nativeAd.createAdView(container);
            // The configured style is applied to the view the SDK created.
            adViewConfig.applyStyle(adView);
        }
        return adView;
    }

    @Override
    public void registerView(View adView) {
        // A null click-view list is passed on, so which views take clicks is left to the SDK.
        registerViewWithClickViews(adView, null);
    }

    @Override
    public void registerViewWithClickViews(View adView, List clickViews) {
        if (nativeAd != null && adView != null) {
            LogUtils.logInfo("Landavik\uff1a" + "prepare");
            nativeAd.registerViewForInteraction(adView, clickViews);
            // Each registration builds a new tracker, so registering twice can report two
            // impressions.
            trackVisibility(adView, this);
        }
    }

    @Override
    public AdViewHolder renderAdView(View adView) {
        if (nativeAd != null) {
            LogUtils.logInfo("Landavik\uff1a" + "renderAdView");
            nativeAd.renderAdView(adView);
        }
        // A holder is returned whenever a view is given, even when there is no SDK ad to render
        // it.
        return adView != null ? AdViewHolder.bind(adView, adViewConfig) : null;
    }
}

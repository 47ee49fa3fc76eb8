package admixer;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.reuse.Ad2;
import ads.request.ChainAdRequest;
import android.text.TextUtils;
import app.interstitial.InterstitialAdController;
import banner.BannerAdController;
import banner.VideoAdController;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.LogUtils;
import ads.names.AdFormatNames;
import ads.names.PlatformNames;
import ads.callback2.AdValueListener;
import ads.callback2.BidAd;
import ads.config.AdConfig;
import ads.config.BannerAdConfig;
import ads.controller.BaseAd;
import java.util.ArrayList;
import java.util.List;
import ads.error.AdError2;

/**
 * Adapter for admixer supporting ad type 2 (only with banner size 1003) and ad type 3; bid callbacks
 * are accepted but ignored.
 */
public class AdmixerAdapter extends BaseAd implements BidAd {
    /**
     * Listeners added through onResult; nulls are never stored.
     */
    public final List<AdValueListener> ads = new ArrayList<>();

    /**
     * create the AdmixerAdapter with specified request and ad config.
     *
     * @param request chain ad request
     * @param config  ad config.
     * @throws AdException if we don't support the ad request.
     */
    public AdmixerAdapter(ChainAdRequest request, AdConfig config) throws AdException {
        super(request, config);
        // Check if we can support the new ad request.
        int adTypeId = adConfig.adTypeId;
        // Type 2 config is cast to BannerAdConfig, so a type 2 config must be a BannerAdConfig
        // instance or the cast fails.
        if (adTypeId == 2) {
            int adWidth = ((BannerAdConfig) config).bannerSize;
            if (adWidth != 1003) {
                throw new AdException(String.format("Don't support AdTypeId:%d for %d.", adConfig.adTypeId, adWidth));
            }
        } else if (adTypeId != 3) {
            throw new AdException(String.format("Don't support AdTypeId:%d.", adConfig.adTypeId));
        }
    }

    /**
     * Loads the ad for the configured ad type.
     */
    @Override
    public void loadAd() {
        // Load ad with specified ads sdk.
        if (TextUtils.isEmpty(getEffectiveSdkPlacementId())) {
            // A missing placement fails the load at once with no SDK call.
            LogUtils.logFine(String.format("%s %s placementId is null.", AdFormatNames.getName(adTypeId), PlatformNames.getName(this.adPlatformId)));
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
            return;
        }
        int adTypeId = adConfig.adTypeId;
        switch (adTypeId) {
            case 2: {
                // For type 2 the app id chooses the format, so an empty app id fails the load.
                if (TextUtils.isEmpty(getSdkAppId())) {
                    adListener.onAdLoadFailure(this, AdError2.create(this, "AppId is null"));
                    return;
                }
                // The text after the last underscore picks the format, e.g. "abc_video" gives
                // video; an app id with no underscore is read whole.
                String[] sizeStr = getSdkAppId().split("_");
                String adType = sizeStr[sizeStr.length - 1];
                // The match ignores case, so "VIDEO" also loads a video ad; any other suffix loads
                // a banner.
                if ("video".equalsIgnoreCase(adType)) {
                    new VideoAdController(this).loadAd();
                } else {
                    BannerAdController bannerAdController = new BannerAdController(this);
                    bannerAdController.loadAd();
                }
                break;
            }
            case 3: {
                // Load Interstitial ad.
                InterstitialAdController interstitialAdController = new InterstitialAdController(this);
                interstitialAdController.loadAd();
                break;
            }
            // Reached only if the type changed after the constructor check.
            default: {
                String error = String.format("Don't support AdTypeId:%d.", adTypeId);
                adListener.onAdLoadFailure(this, AdError2.create(this, error));
            }
        }
    }

    @Override
    public void onProgress(final double price) {
        // Do nothing.
    }

    @Override
    public void onPriceChanged(String name, double revenue, String adUnit, double precision) {
        // Do nothing.
    }

    @Override
    public void onResult(AdValueListener listener) {
        if (listener != null) {
            ads.add(listener);
        }
    }

    /**
     * Returns a copy, so callers cannot change the stored listener list through it.
     */
    public List<AdValueListener> getAdValueListeners() {
        return new ArrayList<>(ads);
    }

    @Override
    public void onVolumeChanged(final double price) {
        // Do nothing.
    }

    /**
     * Bid info is set only when the ad implements AdLifecycleListener and has a tracker; otherwise
     * nothing happens.
     */
    public void trackBidInfo(final Ad2 ad) {
        if (ad instanceof AdLifecycleListener) {
            AdEventTracker tracker = ((AdLifecycleListener) ad).getEventTracker();
            if (tracker != null) {
                // Both bid values are passed as null.
                tracker.setBidInfo(getUniqueChainId(), null, null);
            }
        }
    }
}

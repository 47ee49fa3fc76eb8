/*
 * Wraps the SDK's banner AdView as a BaseBannerAd. The constructor builds the view at once, sized
 * from bannerSize, and attaches a listener that sends SDK events back through the base's delegate
 * and callback. A later loadAd call starts the request on that view. The loadCallbackFired flag,
 * shared with the base, lets only the first success or failure reach the delegate. destroyAd
 * releases the SDK view before the base's own cleanup.
 */
package landavik.banner;

import android.view.View;

import banner.BaseBannerAd;

import com.lanbelor.ads.avazusdk.banner.AdSize;
import com.lanbelor.ads.avazusdk.banner.AdView;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.utils.LogUtils;

import ads.controller.AdController;
import ads.error.AdError2;

public class LandavikBannerAd extends BaseBannerAd {

    public final String tag = LandavikBannerAd.class.getSimpleName();
    public AdView bannerView;

    public LandavikBannerAd(AdController adController) {
        super(adController);
        initAd();
    }

    public void initAd() {
        LogUtils.logInfo(tag + "initAd==>" + "AmberAppId " + amberAppId + " AmberAdUnitId " + amberPlacementId + " SdkAppId " + sdkAppId + " SdkPlacementId " + sdkPlacementId);
        // Banner type 1003 uses the 250-high size; every other type uses the 50-high size
        AdSize adSize;
        switch (bannerSize) {
            case 1001:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
            case 1003:
                adSize = AdSize.BANNER_HEIGHT_250;
                break;
            default:
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
        }
        // A repeat call to initAd replaces the existing view, destroying the old one first so that
        // it stops reporting to this ad.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        bannerView = new AdView(getContext(), sdkAppId, sdkPlacementId, adSize);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSuccess(Ad ad) {
                // Only the first load result is reported
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    // The view is handed to the base before the delegate hears of success, so the
                    // delegate can already reach it.
                    setAdView(bannerView);
                    delegate.onAdLoadSuccess(LandavikBannerAd.this);
                }
            }

            @Override
            public void onAdShow(Ad ad) {

            }

            @Override
            public void onAdRequest(Ad ad) {
                // The SDK's request event is reported as the start of loading, and it is not gated
                // by the load flag.
                delegate.onAdStart(LandavikBannerAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks go to callback rather than delegate and are reported each time they
                // happen.
                callback.onAdClick(LandavikBannerAd.this);
            }

            @Override
            public void onAdClose(Ad ad) {

            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError adError) {
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    // The SDK's error code and message are wrapped in an AdError2 tied to this
                    // banner.
                    delegate.onAdLoadFailure(LandavikBannerAd.this, AdError2.create(LandavikBannerAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                }
            }
        });
    }


    @Override
    public void destroyAd() {
        // bannerView is not cleared here; the base's release runs whether or not a view existed.
        if (bannerView != null) {
            bannerView.destroy();
        }
        super.destroyAd();
    }

    public void loadAd() {
        LogUtils.logInfo(tag + " loadAd");
        // Uses the view that initAd built during construction.
        bannerView.loadAd();
    }
}

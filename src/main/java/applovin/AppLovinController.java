package applovin;

import com.applovin.mediation.MaxAd;
import com.lanbelor.ads.bidding.BiddingLoadRules;

import ad.base.AdHelper;
import ads.callback2.AmountSource;
import ads.config.AdConfig;
import ads.controller.BaseAd;
import ads.error.AdError2;
import ads.request.ChainAdRequest;
import app.ads.applovin.AppLovinInterstitialController;
import app.ads.applovin2.AppLovinRewardedAd;
import app.bid.DynamicBidManager;
import applovin.nativead.AppLovinNativeAd;
import ads.applovin2.AppLovinInterstitial;

/**
 * AppLovin adapter: loads the network's ad of the config's type (1 MAX native, 3 interstitial, 4
 * rewarded). Under the bidding load methods the interstitial is MAX's, asked for at the unit's
 * dynamic eCPM and priced by the revenue MAX reports; otherwise it is the SDK's own next ad.
 */
public class AppLovinController extends BaseAd implements AmountSource {

    public AppLovinController(ChainAdRequest request, AdConfig adConfig) {
        super(request, adConfig);
    }

    @Override
    public void loadAd() {
        switch (adTypeId) {
            case 1:
                new AppLovinNativeAd(this).loadAd();
                break;
            case 3:
                if (BiddingLoadRules.isBiddingLoadMethod(transformedLoadMethod)) {
                    new AppLovinInterstitial(this).loadAd();
                } else {
                    new AppLovinInterstitialController(this).loadAd();
                }
                break;
            case 4:
                new AppLovinRewardedAd(this).loadAd();
                break;
            default:
                adListener.onAdLoadFailure(this, AdError2.create(this, "Don't support AdTypeId:" + adTypeId + "."));
                break;
        }
    }

    /** The eCPM MAX is asked for: the unit's eCPM times the dynamic bid factor; null without an eCPM. */
    @Override
    public Double getAmount() {
        return getEcpm() > 0 ? getEcpm() * DynamicBidManager.INSTANCE.getBidFactor(adTypeId, sdkPlacementId) : null;
    }

    /** A MAX fill is priced by its revenue (USD per impression, so eCPM / 1000). */
    public static void onMaxAdLoaded(AdHelper ad, AppLovinController controller, MaxAd maxAd) {
        ad.setRawEcpm(maxAd.getRevenue() * 1000);
        controller.setRawEcpm(maxAd.getRevenue() * 1000);
    }
}

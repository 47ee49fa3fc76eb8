/*
 * Turns one ad config into an AdMob load. loadAd first checks the placement id. It then picks the
 * native, banner, interstitial, open or reward ad class by the config's type id, tags the ad with
 * this controller's unique id and starts its load. Results reach the caller through the listener
 * on the config, not a return value. A missing placement or an unknown type fails at once through
 * that same listener.
 */
package com.dorroto.sdk.amberadsdk.admob;

import android.content.Context;
import android.text.TextUtils;

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController;
import com.dorroto.sdk.amberadsdk.ad.error.AdError;
import com.dorroto.sdk.amberadsdk.ad.options.InterstitialAdOptions;
import com.dorroto.sdk.amberadsdk.admob.banner.AdMobBannerAd;
import com.dorroto.sdk.amberadsdk.admob.interstitial.AdMobInterstitialAd;
import com.dorroto.sdk.amberadsdk.admob.native_.AdMobNativeAd;
import com.dorroto.sdk.amberadsdk.admob.openad.AdMobOpenAd;
import com.dorroto.sdk.amberadsdk.admob.reward_video.AdMobRewardVideoAd;
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter;
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog;

public class AdMobController extends BaseAdController {

    /**
     * The base class does the construction and can throw AdException, which AdMobAdPlatformCreator
     * turns into a null controller.
     */
    protected AdMobController(Context context, BaseAdConfig adConfig) throws AdException {
        super(context, adConfig);
    }

    @Override
    public void loadAd() {
        // Null and empty ids are both rejected here, before any ad object is created.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(String.format("%s %s placementId is null.", AdTypeNameGetter.getTypeName(mAdTypeId), AdPlatformNameGetter.getPlatformName(mAdPlatformId)));
            mAdConfig.listener.onAdLoadFailure(AdError.create(this, "placementId is null"));
            return;
        }

        // 1: native, 2: banner, 3: interstitial, 4: reward
        switch (mAdConfig.adTypeId) {
            case 1: {
                // The config must be the subclass that matches its type id, or this cast throws
                // ClassCastException. The same holds in every branch.
                AdMobNativeAd nativeAd = new AdMobNativeAd(mOriginContext, (NativeAdConfig) mAdConfig);
                // Each ad is created with mOriginContext and given the controller's unique id
                // before its load starts.
                nativeAd.setUniqueId(getUniqueId());
                nativeAd.loadAd();
                break;
            }
            case 2: {
                AdMobBannerAd bannerAd = new AdMobBannerAd(mOriginContext, (BannerAdConfig) mAdConfig);
                bannerAd.setUniqueId(getUniqueId());
                bannerAd.loadAd();
                break;
            }
            case 3: {
                // Null options, or useOpenAds false, select the standard interstitial. Only
                // useOpenAds true selects the open ad, which still takes the same
                // InterstitialAdConfig.
                InterstitialAdOptions adOptions = (InterstitialAdOptions) mAdConfig.adOptions;
                if (adOptions != null && adOptions.useOpenAds) {
                    AdMobOpenAd openAd = new AdMobOpenAd(mOriginContext, (InterstitialAdConfig) mAdConfig);
                    openAd.setUniqueId(getUniqueId());
                    openAd.loadAd();
                } else {
                    AdMobInterstitialAd interstitialAd = new AdMobInterstitialAd(mOriginContext, (InterstitialAdConfig) mAdConfig);
                    interstitialAd.setUniqueId(getUniqueId());
                    interstitialAd.loadAd();
                }

                break;
            }
            case 4: {
                AdMobRewardVideoAd rewardVideoAd = new AdMobRewardVideoAd(mOriginContext, (RewardAdConfig) mAdConfig);
                rewardVideoAd.setUniqueId(getUniqueId());
                rewardVideoAd.loadAd();
                break;
            }
            default:
                // For example, type id 5 reports the message "Don't support AdTypeId:5.".
                mAdConfig.listener.onAdLoadFailure(AdError.create(this, String.format("Don't support AdTypeId:%d.", mAdConfig.adTypeId)));
                break;
        }
    }

}

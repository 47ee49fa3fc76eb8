/*
 * Connects Audience Network to the ad SDK under a fixed platform id and name. `init` starts
 * Audience Network and BiddingKit once per instance, guarded by the inherited `mInit` flag, and
 * reports the asynchronous init result to the listener. `createAdController` may rewrite the
 * config's app and placement ids when test ads are on. It then uses the config's load method to
 * choose between the bidding adapter and the plain controller. `getBidderToken` fetches a bidder
 * token from the global context and caches it in `mBidderToken`.
 */
package com.dorroto.sdk.amberadsdk.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.AbsExtension;
import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.IExtension;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.bidding.BiddingHelper;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.facebook.bidding.FBBiddingAdapter;
import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.utils.Utils;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.mopub.nativeads.FacebookAdRendererCompat;

import java.util.Arrays;
import java.util.List;

public class FacebookAdPlatformCreator extends AbstractAdPlatformCreator {
    /**
     * Bidder token cached by `getBidderToken`; while it is null or empty, the next call fetches it
     * again.
     */
    private String mBidderToken;

    @Override
    public int getAdVersionCode() {
        return Utils.getIntMetaData("LIB_AD_FACEBOOK_VERSION_CODE");
    }

    @Override
    public int getAdPlatformId() {
        return 50001;
    }

    @Override
    public String getAdPlatformName() {
        return "facebook";
    }

    @Override
    public void init(final Context context, String appId, final OnPlatformInitListener initListener) {
        // `mInit` is set before initialization finishes and is never cleared here. A second call,
        // even after a failed init, returns at once and never notifies its listener.
        if (!mInit) {
            mInit = true;
            if (initListener != null) {
                initListener.onInitStart();
            }
            // The outcome arrives later through this callback. A null result counts as a failure
            // with an empty message.
            AudienceNetworkAds.buildInitSettings(context).withInitListener(new AudienceNetworkAds.InitListener() {
                @Override public void onInitialized(AudienceNetworkAds.InitResult result) {
                    if (initListener != null) {
                        if (result != null && result.isSuccess()) {
                            initListener.onInitSuccess(getAdPlatformId());
                        } else {
                            initListener.onInitFailure(getAdPlatformId(),
                                    InitError.create(result == null ? "" : result.getMessage()));
                        }
                    }
                }
            }).initialize();

            // Test mode, debug build and the SDK debugger all follow `AmberAdSdk`'s test-ad flag,
            // so a release run with test ads off leaves them disabled.
            AdSettings.setTestMode(AmberAdSdk.getInstance().isTestAd());
            AdSettings.setDebugBuild(AmberAdSdk.getInstance().isTestAd());
            if (AmberAdSdk.getInstance().isTestAd()) {
                AdSettings.turnOnSDKDebugger(context);
            }
            // BiddingKit gets the application context, not the caller's context, so it does not
            // hold a reference to a short-lived context.
            BiddingKit.init(context.getApplicationContext());
            BiddingKit.setDebugBuild(AmberAdSdk.getInstance().isTestAd());
        }
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig config) {
        // This one flag decides both which placeholder ids are used in test mode and which
        // controller class is built below.
        boolean biddingLoad = BiddingHelper.isBiddingLoadMethod(config.adLoadMethod);
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Test ads: prefix the placement with an Audience Network test ad type, or use placeholder ids for bidding
            switch (config.adTypeId) {
                // Type ids 1 to 4 are rebuilt with the native, banner, interstitial and reward
                // builders. For a non-bidding native config with placement "123", the id becomes
                // "IMG_16_9_APP_INSTALL#123" and the app id is kept.
                case 1:
                    config = NativeAdConfig.newBuilder(config)
                            .sdkAppId(biddingLoad
                                    ? "YOUR_APP_ID"
                                    : config.sdkAppId)
                            .sdkPlacementId(biddingLoad
                                    ? "YOUR_PLACEMENT_ID"
                                    : "IMG_16_9_APP_INSTALL#" + config.sdkPlacementId)
                            .build();
                    break;

                case 2:
                    config = BannerAdConfig.newBuilder(config)
                            .sdkAppId(biddingLoad
                                    ? "YOUR_APP_ID"
                                    : config.sdkAppId)
                            .sdkPlacementId(biddingLoad
                                    ? "YOUR_PLACEMENT_ID"
                                    : "IMG_16_9_APP_INSTALL#" + config.sdkPlacementId)
                            .build();
                    break;

                case 3:
                    config = InterstitialAdConfig.newBuilder(config)
                            .sdkAppId(biddingLoad
                                    ? "YOUR_APP_ID"
                                    : config.sdkAppId)
                            .sdkPlacementId(biddingLoad
                                    ? "YOUR_PLACEMENT_ID"
                                    : "IMG_16_9_APP_INSTALL#" + config.sdkPlacementId)
                            .build();
                    break;

                case 4:
                    // Reward ads use a video test ad type instead of the image type used by the
                    // other three cases.
                    config = RewardAdConfig.newBuilder(config)
                            .sdkAppId(biddingLoad
                                    ? "YOUR_APP_ID"
                                    : config.sdkAppId)
                            .sdkPlacementId(biddingLoad
                                    ? "YOUR_PLACEMENT_ID"
                                    : "VID_HD_9_16_39S_APP_INSTALL#" + config.sdkPlacementId)
                            .build();
                    break;
                // Any other type id keeps the config unchanged, even in test mode.
                default:
                    break;
            }
        }

        // A constructor that throws `AdException` makes this method return null, so callers must
        // check for null before using the controller.
        try {
            return biddingLoad
                    ? new FBBiddingAdapter(context, config)
                    : new FBController(context, config);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public IExtension getExtension() {
        return new AbsExtension() {
            // Gives MoPub a one-element list: an Audience Network renderer that wraps the caller's
            // view binder.
            @Override public List<Object> getMoPubAdRenderers(AmberViewBinder binder) {
                return Arrays.<Object>asList(new FacebookAdRendererCompat(binder));
            }
        };
    }

    /**
     * `synchronized` makes concurrent callers share one fetch and one cached value. An empty
     * result is not kept, so the next call tries again.
     */
    public synchronized String getBidderToken() {
        if (TextUtils.isEmpty(mBidderToken)) {
            mBidderToken = BidderTokenProvider.getBidderToken(GlobalConfig.getInstance().getGlobalContext());
        }
        return mBidderToken;
    }
}

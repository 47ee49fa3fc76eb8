/*
 * Creates the Facebook Audience Network platform for the ad SDK: it builds a bidding or standard
 * adapter for each ad config, starts the network and its bidding kit, and sets consent options.
 * buildAdapter reads the config's load method once and uses it both to choose test ids in test
 * mode and to pick the adapter class. startInit reports its outcome through onInitResult and then
 * prefetches a bidder token into the shared static cache. BidderTokenCache lets one background
 * fetch serve many callers: requests made while a fetch runs are queued and answered once the
 * token is posted back.
 */
package ads.facebook2;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.thread.ThreadDispatcher;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.bidding.BiddingLoadRules;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.AdUtils2;

import ads.bidding.FacebookBiddingAdapter;
import ads.config.AdConfig;
import ads.config.AdConfigs;
import ads.config.AdNetworkSettings;
import ads.config.InterstitialAdConfig;
import ads.controller.AdController;
import ads.error.AdError2;
import com.facebook.biddingkit.bridge.BiddingKit;
import ads.request.ChainAdRequest;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdPlatformCreator extends AbstractAdPlatformCreator {

    /**
     * Static, so every creator instance and every bidding request share one token and one queue of
     * waiting callbacks.
     */
    public static final BidderTokenCache Companion = new BidderTokenCache();

    public static void logDebug(String str) {
        log(str);
    }

    /**
     * Has an empty body, so messages sent through logDebug are dropped.
     */
    public static void log(String str) {
    }

    @Override
    public String getName() {
        return "facebook";
    }

    @Override
    public AdController buildAdapter(final ChainAdRequest chainAdRequest, final AdConfig adConfig) {
        AdConfig adConfig2 = adConfig;
        AdConfig adConfig3;
        // Decides both which test ids are written and whether a FacebookBiddingAdapter or a
        // FacebookStandardAdapter is returned.
        final boolean isBidding = BiddingLoadRules.isBiddingLoadMethod(adConfig.transformedLoadMethod);
        // Only test mode rewrites the ids, and only for ad types 1 to 4. Any other value keeps
        // adConfig as passed in.
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Bidding configs get literal placeholder strings for both the app id and the
            // placement id, whatever the original values.
            if (adConfig.adTypeId == 1) {
                // For non-legacy configs the placement id is a fixed prefix plus the placement id, so "123"
                // gives "IMG_16_9_APP_INSTALL#123".
                adConfig2 = ((AdNetworkSettings.Builder) ((AdNetworkSettings.Builder) AdNetworkSettings.newBuilder(adConfig)
                        .setAppId(isBidding ? "YOUR_APP_ID" : adConfig.sdkAppId))
                        .setPlacementId(isBidding ? "YOUR_PLACEMENT_ID" : "IMG_16_9_APP_INSTALL#" + adConfig.sdkPlacementId)).config;
            } else if (adConfig.adTypeId == 2) {
                adConfig2 = ((ads.config.AdSettings.Builder) ((ads.config.AdSettings.Builder) ads.config.AdSettings.newBuilder(adConfig)
                        .setAppId(isBidding ? "YOUR_APP_ID" : adConfig.sdkAppId))
                        .setPlacementId(isBidding ? "YOUR_PLACEMENT_ID" : "IMG_16_9_APP_INSTALL#" + adConfig.sdkPlacementId)).config;
            } else if (adConfig.adTypeId == 3) {
                adConfig2 = ((InterstitialAdConfig.Builder) ((InterstitialAdConfig.Builder) InterstitialAdConfig.newBuilder(adConfig)
                        .setAppId(isBidding ? "YOUR_APP_ID" : adConfig.sdkAppId))
                        .setPlacementId(isBidding ? "YOUR_PLACEMENT_ID" : "IMG_16_9_APP_INSTALL#" + adConfig.sdkPlacementId)).config;
            } else if (adConfig.adTypeId == 4) {
                // Type 4 uses a video prefix instead, so placement id "456" becomes
                // "VID_HD_9_16_39S_APP_INSTALL#456".
                adConfig2 = ((new AdConfigs.ConfigBuilder(adConfig)
                        .setAppId(isBidding ? "YOUR_APP_ID" : adConfig.sdkAppId))
                        .setPlacementId(isBidding ? "YOUR_PLACEMENT_ID" : "VID_HD_9_16_39S_APP_INSTALL#" + adConfig.sdkPlacementId)).config;
            }
            adConfig3 = adConfig2;
        } else {
            adConfig3 = adConfig;
        }
        try {
            if (false) {
                throw (AdException) null;
            }
            return isBidding ? new FacebookBiddingAdapter(chainAdRequest, adConfig3) : new FacebookStandardAdapter(chainAdRequest, adConfig3);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public int getPlatformId() {
        return 50001;
    }

    @Override
    public int getSdkVersionCode() {
        return AdUtils2.getMetaDataInt("LIB_AD_FACEBOOK_VERSION_CODE");
    }

    @Override
    public void setConsentStatus(Context context, boolean isGdprApplies, boolean isTfuaApplies) {
        // With TFUA the LDU option is set along with the two numeric arguments; otherwise an empty
        // array is passed, so no data processing option is set.
        if (isTfuaApplies) {
            AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
        } else {
            AdSettings.setDataProcessingOptions(new String[0]);
        }
    }

    @Override
    public void startInit(Context context, String str) {
        // Initialization is asynchronous; its result arrives later in onInitResult, which reports
        // success or failure.
        AudienceNetworkAds.buildInitSettings(context)
                .withInitListener(this::onInitResult)
                .initialize();
        // Test mode and the debug flag follow the SDK's test setting, and the on-device debugger
        // is turned on only in test mode.
        AdSettings.setTestMode(AmberAdSdk.getInstance().isTestAd());
        AdSettings.setDebugBuild(AmberAdSdk.getInstance().isTestAd());
        if (AmberAdSdk.getInstance().isTestAd()) {
            AdSettings.turnOnSDKDebugger(context);
        }

        // Only the application context is stored, so the bidding kit does not keep an Activity alive.
        BiddingKit.init(context.getApplicationContext());
        BiddingKit.setDebugBuild(AmberAdSdk.getInstance().isTestAd());


        //  初始化需要预先加载 BidderToken
        Companion.startPrefetch();
    }

    public synchronized void requestBidderToken(BidderTokenCallback callback) {
        Companion.fetchToken(callback);
    }

    /**
     * A null result counts as failure and reports an empty message; a failed result reports its
     * own message.
     */
    public final void onInitResult(AudienceNetworkAds.InitResult initResult) {
        if (initResult != null && initResult.isSuccess()) {
            notifyInitSucceeded();
            return;
        }
        String str = "";
        if (initResult != null) {
            str = initResult.getMessage();
        }
        notifyInitFailed(AdError2.create(str));
    }

    public static class BidderTokenCache {

        /**
         * Filled only while a fetch runs and drained in notifyCallbacks, both under the cache's
         * lock.
         */
        public final List<BidderTokenCallback> pendingCallbacks = new ArrayList<>();
        /**
         * Written by a worker thread outside the lock, so volatile keeps the new value visible to
         * the thread that reads it in notifyCallbacks.
         */
        public volatile String token;
        public volatile boolean fetching;

        public BidderTokenCache() {
        }

        public final void startPrefetch() {
            this.fetchToken(null);
        }

        /**
         * The given callback is served first, then the queued ones in arrival order; iterating a
         * copy lets each be removed without a ConcurrentModificationException. Clearing fetching
         * last lets the next fetchToken start over.
         */
        public final void notifyCallbacks(final BidderTokenCallback bidderTokenCallback) {
            synchronized (this) {
                if (bidderTokenCallback != null) {
                    bidderTokenCallback.onTokenReady(this.token);
                }

                for (BidderTokenCallback pendingCallback : new ArrayList<>(this.pendingCallbacks)) {
                    pendingCallback.onTokenReady(this.token);

                    pendingCallbacks.remove(pendingCallback);
                }
                fetching = false;
            }
        }

        /**
         * Three cases: while a fetch runs, the callback is queued (a null one is dropped); with no
         * token, fetching is set and a worker fetches it; with a cached token, callbacks are
         * answered at once on the calling thread. Example: with two calls before the first fetch
         * ends, the first starts the fetch, the second is queued, and both get the token when
         * onTokenFetched runs.
         */
        public final void fetchToken(BidderTokenCallback callback) {
            synchronized (this) {
                if (fetching) {
                    logDebug("BidderToken is fetching, please wait.");
                    if (callback != null) {
                        pendingCallbacks.add(callback);
                    }
                } else {
                    fetching = true;
                    // TextUtils.isEmpty is true for null as well as an empty string, so a fetch
                    // that yields no token is tried again on the next call.
                    if (TextUtils.isEmpty(token)) {
                        ThreadDispatcher.postWork(() -> fetchBidderToken(callback));
                    } else {
                        notifyCallbacks(callback);
                    }
                }
            }
        }

        public final void onTokenFetched(BidderTokenCallback bidderTokenCallback) {
            notifyCallbacks(bidderTokenCallback);
        }

        /**
         * Runs on the worker posted by fetchToken; the provider call is timed, the token stored,
         * and delivery handed to ThreadDispatcher.postMain, which reaches notifyCallbacks.
         */
        public final void fetchBidderToken(BidderTokenCallback bidderTokenCallback) {
            long timeMillis = System.currentTimeMillis();
            Context applicationContext = GlobalConfig.getInstance().getGlobalContext();
            this.token = BidderTokenProvider.getBidderToken(applicationContext);

            logDebug(String.format("BidderToken %d ms", System.currentTimeMillis() - timeMillis));
            ThreadDispatcher.postMain(() -> onTokenFetched(bidderTokenCallback));
        }
    }

    public interface BidderTokenCallback {

        void onTokenReady(String token);
    }
}

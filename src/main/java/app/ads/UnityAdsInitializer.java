/*
 * Starts Unity Ads with a resolved game id and reports start, success or failure to an optional
 * callback, always using platform code 50033. If no id is passed, it falls back to the ids
 * configured for platforms 50033 and then 50036, in that order. If neither is set it reports a
 * start followed by NO_APP_ID and stops. Otherwise it applies debug mode and privacy metadata,
 * then either reports success at once or runs the SDK initializer with a listener that forwards
 * the outcome.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import ad.config.AdConfigManager;

import adinit.AdCallback2;
import ads.error.AdError2;

import com.lanbelor.ads.AmberAdSdk;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import consent.ConsentUtils;

public class UnityAdsInitializer {

    public static UnityAdsInitializer getInstance() {
        return instance;
    }

    /**
     * Eagerly created when the class loads and returned by getInstance.
     */
    public static UnityAdsInitializer instance = new UnityAdsInitializer();


    /**
     * Synchronized, so two callers cannot interleave the id lookup, the metadata writes and the
     * already-initialized check.
     */
    public synchronized void initialize(final Context context, String gameId, final AdCallback2 callback) {

        if (TextUtils.isEmpty(gameId)) {
            gameId = AdConfigManager.getInstance().getAppIdByPlatform(50033);
            if (TextUtils.isEmpty(gameId)) {
                gameId = AdConfigManager.getInstance().getAppIdByPlatform(50036);
                if (TextUtils.isEmpty(gameId)) {
                    //UnityAds need a valued app id.
                    if (callback != null) {
                        // A start is reported before the failure, so a callback sees a start
                        // before the outcome on every path.
                        callback.onInitStart();
                        callback.onInitFailure(50033, AdError2.NO_APP_ID);
                    }
                    return;
                }
            }
        }

        if (callback != null) {
            callback.onInitStart();
        }
        // The same test flag turns on SDK debug mode and becomes the test-mode argument of
        // UnityAds.initialize.
        final boolean testAd = AmberAdSdk.getInstance().isTestAd();
        UnityAds.setDebugMode(testAd);
        MetaData metaData = new MetaData(context);
        metaData.set("user.nonbehavioral", false);
        metaData.commit();
        // A single consent check feeds both privacy.consent and gdpr.consent, and each key is
        // committed separately.
        boolean absConsent = ConsentUtils.canUsePersonalizedAds(context);
        metaData.set("privacy.consent", absConsent);
        metaData.commit();

        metaData.set("gdpr.consent", absConsent);
        metaData.commit();
        // When the SDK is already running, success is reported synchronously and the resolved
        // gameId goes unused, though the metadata above is still rewritten.
        if (UnityAds.isInitialized()) {
            if (callback != null) {
                callback.onInitSuccess(50033);
            }
        } else {
            UnityAds.initialize(context, gameId, testAd, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    if (callback != null) {
                        callback.onInitSuccess(50033);
                    }
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String errorMsg) {
                    if (callback != null) {
                        // The error enum's toString text becomes the AdError2 message; errorMsg is
                        // not forwarded.
                        callback.onInitFailure(50033, AdError2.create(unityAdsInitializationError.toString()));
                    }
                }
            });
        }
    }
}

package ad.listener.delegate;

import static com.lanbelor.ads.utils.EventLogger.logEvent;
import static com.lanbelor.ads.utils.EventLogger.putString;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.NetworkUtils;

import ads.config.AdConfig;
import ad.config.AdConfigManager;
import ads.callback.AdActivityHandler;
import ads.chain.AdChain;
import ads.error.AdError2;
import ads.helper.AdHelper;
import ads.listener.AdListener;
import ads.request.AdRequest2;
import ads.load.AdRequestData;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import ads.version.AdVersionInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Turns listener callbacks into analytics events through one reporter per tracker. setRequest must
 * run before any report, because most reports read request.getAdId().
 */
public class AdEventTracker implements AdListener {
    public volatile boolean started;
    public final AdEventReporter reporter = new AdEventReporter();

    public void setRequest(ChainAdRequest request) {
        reporter.setRequest(request);
    }

    @Override
    public void onAdRequest(Ad2 ad) {
    }

    @Override
    public void onAdShow(Ad2 ad) {
        AdEventReporter.onShow(reporter, ad);
    }

    @Override
    public void onAdClick(Ad2 ad) {
        AdEventReporter.onClick(reporter, ad);
    }

    @Override
    public void onAdClosed(Ad2 ad) {
        AdEventReporter.onClose(reporter, ad);
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad) {
        AdEventReporter.onFill(reporter, ad);
    }

    @Override
    public void onRequest(AdRequestData data, AdConfig adConfig) {
        AdEventReporter.onRequest(reporter, data, adConfig);
    }

    @Override
    public void onRequestAttempt(AdRequestData data, AdConfig adConfig) {
        AdEventReporter.onRequest(reporter, data, adConfig);
    }

    @Override
    public void onPageChanged() {
        AdEventReporter.onPageChanged(reporter);
    }

    @Override
    public void onUserEarnedReward(Ad2 ad) {
    }

    @Override
    public void onLoadFailed(Ad2 ad, AdError2 error) {
        AdEventReporter.onLoadFailed(reporter, ad, error);
    }

    @Override
    public void onCallReturn() {
        // The call-return event is sent at most once per tracker. The check-then-set is not
        // atomic, so two threads racing here could both report.
        if (!started) {
            started = true;
            AdEventReporter.onCallReturn(reporter);
        }
    }

    @Override
    public void onChainBegin(AdChain chain) {
    }

    @Override
    public void onShowFailed(Ad2 ad, AdError2 error) {
        AdEventReporter.onShowFailed(reporter, ad, error);
    }

    /**
     * Holds the request timing and the shared base parameters for one ad request. Times come from
     * elapsedRealtime, so durations ignore wall-clock changes.
     */
    public static class AdEventReporter {
        public ChainAdRequest request;
        public String lastRequestId;

        public final Context context;
        /**
         * Filled by reportRequest and copied into every later event. Events sent before any
         * request carry only what is already here.
         */
        public final Bundle baseParams;

        public long requestTime;
        public long fillTime;
        public long showTime;

        public Ad2 filledAd;

        public String showPage;

        public AdEventReporter() {
            context = GlobalConfig.getInstance().getGlobalContext();
            baseParams = new Bundle();
        }

        public void setRequest(ChainAdRequest request) {
            this.request = request;
            this.lastRequestId = request.getPlacementId();
        }


        public final void reportCallReturn() {
            final Ad2 ad2 = filledAd;
            boolean isReady = ad2 != null && ad2 instanceof AdActivityHandler && ((AdActivityHandler) ad2).isReady();
            Bundle params = new Bundle(baseParams);
            // A duration of -1 means no request was recorded. Otherwise it is now minus the
            // request time; for example, a request at 1000 ms and a return at 1600 ms gives 600.
            params.putLong("req_call_return_dur", requestTime == 0L ? -1 : SystemClock.elapsedRealtime() - requestTime);
            putString(params, "is_loaded", String.valueOf(isReady));
            putString(params, "scene", request.getAdId().getValue());
            putString(params, "page", currentActivityName());
            logEvent("lib_ad_call_return", params);
        }

        public final void reportClick(Ad2 ad) {
            logEvent("lib_ad_click", buildParams(ad));
        }

        public final void reportClose(Ad2 ad) {
            logEvent("lib_ad_close", buildParams(ad));
        }

        public final void reportShowFailed(Ad2 ad, AdError2 error) {
            Bundle params = buildParams(ad);
            putString(params, "err", error.getReason());
            logEvent("lib_ad_fail_show", params);
        }

        public final void reportLoadFailed(Ad2 ad, AdError2 error) {
            Bundle params = new Bundle(baseParams);
            params.putLong("load_dur", requestTime == 0L ? -1 : SystemClock.elapsedRealtime() - requestTime);
            String errorMessage = error.getMessage();
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = String.valueOf(error.getCode());
            }
            // The error text is cut to its first 99 characters. When the message is empty, the
            // numeric error code is sent instead.
            if (errorMessage.length() > 99) {
                errorMessage = errorMessage.substring(0, 99);
            }
            putString(params, "err", errorMessage);
            // This writes "scene" into baseParams, not into params, so this event does not get it;
            // only later events do.
            putString(baseParams, "scene", request.getAdId().getValue());
            logEvent("lib_ad_fail", params);
        }

        public final void reportFill(Ad2 ad) {
            filledAd = ad;
            fillTime = SystemClock.elapsedRealtime();
            Bundle params = buildParams(ad);
            // fillTime is taken just before this line, so with a request at 2000 ms and a fill at
            // 2350 ms, load_dur is 350.
            params.putLong("load_dur", requestTime == 0 ? -1 : fillTime - requestTime);
            logEvent("lib_ad_fill", params);
        }

        public final void reportRequest(AdRequestData data, AdConfig adConfig) {
            // Each request resets the timing baseline and overwrites the shared fields. A retry
            // attempt therefore restarts every duration measured afterwards.
            requestTime = SystemClock.elapsedRealtime();
            putString(baseParams, "version", versionTag());
            putString(baseParams, "app_id", adConfig.appId);
            putString(baseParams, "id", lastRequestId);
            putString(baseParams, "conf_id", adConfig.confId);
            putString(baseParams, "ad_type", String.valueOf(adConfig.adType));
            putString(baseParams, "unit_id", adConfig.unitId);
            putString(baseParams, "load_method", adConfig.loadMethod);
            putString(baseParams, "scene", request.getAdId().getValue());
            putString(baseParams, "page", currentActivityName());
            putString(baseParams, "net", NetworkUtils.getNetworkTypeName(context));
            putString(baseParams, "net_available_1", String.valueOf(NetworkUtils.isNetworkAvailable(context, 1)));
            putString(baseParams, "net_available_2", String.valueOf(NetworkUtils.isNetworkAvailable(context, 2)));
            // A copy is sent, so later changes to baseParams do not touch this event.
            logEvent("lib_ad_request", new Bundle(baseParams));
        }

        public final void reportShow(Ad2 ad) {
            showTime = SystemClock.elapsedRealtime();
            Bundle params = buildParams(ad);
            params.putLong("load_dur", requestTime == 0L ? -1 : fillTime - requestTime);
            // These durations have no guard for a zero time. If no fill or no request came first,
            // the value is measured from zero.
            params.putLong("fill_show_dur", showTime - fillTime);
            params.putLong("req_show_dur", showTime - requestTime);
            // A page captured at the last page change takes priority over the page worked out from
            // the ad.
            if (!TextUtils.isEmpty(showPage)) {
                putString(params, "page", showPage);
            } else {
                putString(params, "page", resolvePage(ad));
            }
            logEvent("lib_ad_show", params);
        }

        public final void capturePage() {
            showPage = currentActivityName();
        }

        public final Bundle buildParams(Ad2 ad) {
            Bundle bundle = new Bundle(baseParams);
            putString(bundle, "page", resolvePage(ad));
            putString(bundle, "net", NetworkUtils.getNetworkTypeName(context));
            putString(bundle, "net_available_1", String.valueOf(NetworkUtils.isNetworkAvailable(context, 1)));
            putString(bundle, "net_available_2", String.valueOf(NetworkUtils.isNetworkAvailable(context, 2)));
            if (ad != null) {
                putString(bundle, "platform", String.valueOf(ad.getPlatform()));
                putString(bundle, "placement_id", ad.getPlacementId());
                putString(bundle, "scene", request.getAdId().getValue());
                // When the ad carries its own request with a placement id different from the
                // tracked one, its config fields replace the base ones in this event. The original
                // unit id is kept under unit_id_4_cache.
                if (ad instanceof AdHelper) {
                    AdRequest2 request = (ChainAdRequest) ((AdHelper) ad).getRequest();
                    if (request != null) {
                        String id = request.getPlacementId();
                        if (!TextUtils.isEmpty(id) && !TextUtils.equals(id, lastRequestId)) {
                            putString(bundle, "id", id);
                            putString(bundle, "conf_id", ad.getAdConfig().confId);
                            putString(bundle, "ad_type", String.valueOf(ad.getAdConfig().adType));
                            putString(bundle, "unit_id", ad.getAdUnitId());
                            putString(bundle, "load_method", ad.getAdConfig().loadMethod);
                            putString(bundle, "unit_id_4_cache", this.request.getAdUnitId());
                        }
                    }
                }
            }
            return bundle;
        }

        /**
         * ad must not be null. For formats 3, 4 and 8 this returns the activity just below the top
         * of the stack, or null when fewer than two activities exist.
         */
        public final String resolvePage(Ad2 ad) {
            List<Integer> fullScreenTypes = Arrays.asList(3, 4, 8);
            if (fullScreenTypes.contains(ad.getFormat())) {
                // For these formats the page is the activity below the top one.
                List<Activity> activities = ActivityLifeAware.Companion.getActivities();
                return activities.size() > 1 ? activities.get(activities.size() - 2).getClass().getSimpleName() : null;
            } else {
                return currentActivityName();
            }
        }

        public static void onRequest(AdEventReporter eventReporter, AdRequestData data, AdConfig adConfig) {
            eventReporter.reportRequest(data, adConfig);
        }

        public static void onLogCallReturn(String unitId, String scene, Ad2 ad2, String unloadReason) {
            logCallReturn(unitId, scene, ad2, unloadReason);
        }

        public static void onFill(AdEventReporter eventReporter, Ad2 ad) {
            eventReporter.reportFill(ad);
        }

        public static void onLoadFailed(AdEventReporter eventReporter, Ad2 ad, AdError2 error) {
            eventReporter.reportLoadFailed(ad, error);
        }

        public static void onShow(AdEventReporter eventReporter, Ad2 ad) {
            eventReporter.reportShow(ad);
        }

        public static void onClose(AdEventReporter eventReporter, Ad2 ad) {
            eventReporter.reportClose(ad);
        }

        public static void onShowFailed(AdEventReporter eventReporter, Ad2 ad, AdError2 error) {
            eventReporter.reportShowFailed(ad, error);
        }

        public static void onClick(AdEventReporter eventReporter, Ad2 ad) {
            eventReporter.reportClick(ad);
        }

        public static void onCallReturn(AdEventReporter eventReporter) {
            eventReporter.reportCallReturn();
        }

        public static void onPageChanged(AdEventReporter eventReporter) {
            eventReporter.capturePage();
        }

        /**
         * Builds a call-return event on its own, without a reporter. Loaded ads add their step and
         * config; otherwise the config id and unload reason are sent.
         */
        public static void logCallReturn(String unitId, String scene, Ad2 ad2, String unloadReason) {
            final Context context = GlobalConfig.getInstance().getGlobalContext();
            Bundle bundle = new Bundle();
            putString(bundle, "version", versionTag());
            putString(bundle, "app_id", AmberAdSdk.getInstance().getAppID());
            putString(bundle, "unit_id", unitId);
            // The scene falls back to the unit id when it is empty.
            putString(bundle, "scene", TextUtils.isEmpty(scene) ? unitId : scene);
            putString(bundle, "page", currentActivityName());
            putString(bundle, "net", NetworkUtils.getNetworkTypeName(context));
            putString(bundle, "net_available_1", String.valueOf(NetworkUtils.isNetworkAvailable(context, 1)));
            putString(bundle, "net_available_2", String.valueOf(NetworkUtils.isNetworkAvailable(context, 2)));

            final String confId = AdConfigManager.getInstance().getConfigId(unitId);
            putString(bundle, "origin_conf_id", confId);

            final boolean loaded = ad2 != null && ad2 instanceof AdActivityHandler && ((AdActivityHandler) ad2).isReady();
            putString(bundle, "is_loaded", String.valueOf(loaded));
            if (ad2 != null) {
                putString(bundle, "ad_step", String.valueOf(ad2.getStep()));
                final AdConfig adConfig = ad2.getAdConfig();

                // Casts ad2 to AdHelper without a check, so any other Ad2 type throws
                // ClassCastException here.
                String id = ((AdHelper) ad2).getRequest().getPlacementId();

                putString(bundle, "id", id);
                putString(bundle, "actual_unit_id", adConfig.unitId);
                putString(bundle, "conf_id", adConfig.confId);
                putString(bundle, "ad_type", String.valueOf(adConfig.adType));
                putString(bundle, "load_method", adConfig.loadMethod);
            } else {
                putString(bundle, "actual_unit_id", unitId);
                putString(bundle, "conf_id", confId);
                // String.valueOf turns a null reason into the text "null".
                putString(bundle, "adUnloadReason", String.valueOf(unloadReason));
            }
            logEvent("lib_ad_call_return", bundle);
        }

    }

    public static String currentActivityName() {
        Activity activity = ActivityLifeAware.getCurrentActivity();
        // Returns null when no activity is current.
        return activity == null ? null : activity.getClass().getSimpleName();
    }

    public static String versionTag() {
        // The "_v3" suffix is added to the SDK version in every event.
        return AdVersionInfo.getInstance().getVersion() + "_v3";
    }

    public static void reportCallReturn(final String unitId, final String scene, final Ad2 ad2, final String unloadReason) {
        AdEventReporter.onLogCallReturn(unitId, scene, ad2, unloadReason);
    }
}

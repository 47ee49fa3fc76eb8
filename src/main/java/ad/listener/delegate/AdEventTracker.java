/*
 * Turns ad lifecycle callbacks into analytics events logged through EventLogger. AdEventTracker
 * forwards each callback through static helpers to one AdEventReporter, which holds the chain
 * request, the timestamps and a shared base bundle. The request event fills the base bundle and
 * sets the request time. Fill, show, click, close and failure events copy that bundle, and their
 * durations are -1 while no request time has been recorded. The tracker logs a call-return event
 * on the first load end. The static reportCallReturn logs the same event from explicit arguments,
 * without a reporter.
 */
package ad.listener.delegate;

import static com.lanbelor.ads.utils.EventLogger.logEvent;
import static com.lanbelor.ads.utils.EventLogger.putBundleString;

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
import ads.view2.ViewBinder;
import ads.error.AdError2;
import ad.base.AdHelper;
import ads.listener.AdListener;
import ads.request.AdRequest2;
import ads.preload.PreloadRequest;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import version.AdVersionInfo;

import java.util.Arrays;
import java.util.List;

public class AdEventTracker implements AdListener {
    /**
     * Makes onLoadEnd log the call-return event only on its first call for this tracker.
     */
    public volatile boolean started;
    public final AdEventReporter reporter = new AdEventReporter();

    /**
     * The reporter reads the placement id here and later reads the request's ad id for the scene,
     * so this must be called with a non-null request before events arrive.
     */
    public void setRequest(ChainAdRequest request) {
        reporter.setRequest(request);
    }

    @Override
    public void onAdStart(Ad2 ad) {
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
    public void onAdClose(Ad2 ad) {
        AdEventReporter.onClose(reporter, ad);
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad) {
        AdEventReporter.onFill(reporter, ad);
    }

    @Override
    public void onAdRequestStartSuccess(PreloadRequest data, AdConfig adConfig) {
        AdEventReporter.onRequest(reporter, data, adConfig);
    }

    /**
     * A failed request start logs the same lib_ad_request event as a successful one.
     */
    @Override
    public void onAdRequestStartFailure(PreloadRequest data, AdConfig adConfig) {
        AdEventReporter.onRequest(reporter, data, adConfig);
    }

    @Override
    public void onLoadStart() {
        // Records the current activity name at load start, and reportShow prefers it over the page
        // it resolves itself.
        AdEventReporter.onPageChanged(reporter);
    }

    @Override
    public void onAdRewarded(Ad2 ad) {
    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 error) {
        AdEventReporter.onLoadFailed(reporter, ad, error);
    }

    @Override
    public void onLoadEnd() {
        if (!started) {
            started = true;
            AdEventReporter.onCallReturn(reporter);
        }
    }

    @Override
    public void onAdChainBeginRun(ViewBinder chain) {
    }

    @Override
    public void onAdError(Ad2 ad, AdError2 error) {
        // Show errors reach this callback and are logged as lib_ad_fail_show.
        AdEventReporter.onShowFailed(reporter, ad, error);
    }

    /**
     * Per-request state for one tracker. Timestamps come from SystemClock.elapsedRealtime, and 0
     * means the event has not happened yet.
     */
    public static class AdEventReporter {
        public ChainAdRequest request;
        /**
         * Placement id of the tracker's own request. buildParams compares an ad's host id against
         * it to detect ads that came from a different request.
         */
        public String lastRequestId;

        public final Context context;
        /**
         * Template of request-level keys filled by reportRequest. Every event builds its bundle as
         * a copy of it.
         */
        public final Bundle baseParams;

        public long requestTime;
        public long fillTime;
        public long showTime;

        /**
         * Set on fill, and read by reportCallReturn to decide whether the ad is ready.
         */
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
            // True only when a filled ad exists, implements AdActivityHandler and reports ready.
            // In any other case it is false.
            boolean isReady = ad2 != null && ad2 instanceof AdActivityHandler && ((AdActivityHandler) ad2).isReady();
            Bundle params = new Bundle(baseParams);
            // For example, a request at 10000 ms and a call return at 10750 ms give 750. With no
            // recorded request the value is -1.
            params.putLong("req_call_return_dur", requestTime == 0L ? -1 : SystemClock.elapsedRealtime() - requestTime);
            putBundleString(params, "is_loaded", String.valueOf(isReady));
            putBundleString(params, "scene", request.getAdId().getName());
            putBundleString(params, "page", currentActivityName());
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
            putBundleString(params, "err", error.getErrorMessage());
            logEvent("lib_ad_fail_show", params);
        }

        public final void reportLoadFailed(Ad2 ad, AdError2 error) {
            Bundle params = new Bundle(baseParams);
            params.putLong("load_dur", requestTime == 0L ? -1 : SystemClock.elapsedRealtime() - requestTime);
            String errorMessage = error.getErrorMessage();
            // An empty or null message falls back to the numeric error code as text.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = String.valueOf(error.getErrorCode());
            }
            // The message is capped at 99 characters. A 150-character message keeps only its first
            // 99.
            if (errorMessage.length() > 99) {
                errorMessage = errorMessage.substring(0, 99);
            }
            putBundleString(params, "err", errorMessage);
            putBundleString(baseParams, "scene", request.getAdId().getName());
            logEvent("lib_ad_fail", params);
        }

        public final void reportFill(Ad2 ad) {
            // Stores the fill time before building the bundle, so the load duration here uses the
            // same instant that reportShow later uses.
            filledAd = ad;
            fillTime = SystemClock.elapsedRealtime();
            Bundle params = buildParams(ad);
            params.putLong("load_dur", requestTime == 0 ? -1 : fillTime - requestTime);
            logEvent("lib_ad_fill", params);
        }

        public final void reportRequest(PreloadRequest data, AdConfig adConfig) {
            // The request time is reset on every request, so all later durations count from the
            // latest request.
            requestTime = SystemClock.elapsedRealtime();
            // These keys stay in baseParams for every later event of this reporter until the next
            // request overwrites them.
            putBundleString(baseParams, "version", versionTag());
            putBundleString(baseParams, "app_id", adConfig.amberAppId);
            putBundleString(baseParams, "id", lastRequestId);
            putBundleString(baseParams, "conf_id", adConfig.confId);
            putBundleString(baseParams, "ad_type", String.valueOf(adConfig.adTypeId));
            putBundleString(baseParams, "unit_id", adConfig.amberPlacementId);
            putBundleString(baseParams, "load_method", String.valueOf(adConfig.transformedLoadMethod));
            putBundleString(baseParams, "scene", request.getAdId().getName());
            putBundleString(baseParams, "page", currentActivityName());
            putBundleString(baseParams, "net", NetworkUtils.getNetworkTypeName(context));
            putBundleString(baseParams, "net_available_1", String.valueOf(NetworkUtils.isNetworkAvailable(context, 1)));
            putBundleString(baseParams, "net_available_2", String.valueOf(NetworkUtils.isNetworkAvailable(context, 2)));
            // Logs a copy, so the logger receives a bundle separate from the template.
            logEvent("lib_ad_request", new Bundle(baseParams));
        }

        public final void reportShow(Ad2 ad) {
            showTime = SystemClock.elapsedRealtime();
            Bundle params = buildParams(ad);
            // For example, a request at 1000, a fill at 1600 and a show at 2500 give a load_dur of
            // 600, a fill_show_dur of 900 and a req_show_dur of 1500.
            params.putLong("load_dur", requestTime == 0L ? -1 : fillTime - requestTime);
            params.putLong("fill_show_dur", showTime - fillTime);
            params.putLong("req_show_dur", showTime - requestTime);
            // The page captured at load start wins. Otherwise the page is derived from the ad's
            // type.
            if (!TextUtils.isEmpty(showPage)) {
                putBundleString(params, "page", showPage);
            } else {
                putBundleString(params, "page", resolvePage(ad));
            }
            logEvent("lib_ad_show", params);
        }

        public final void capturePage() {
            showPage = currentActivityName();
        }

        /**
         * Copies the base bundle and adds the ad's page, the current network state, and the ad's
         * platform and placement. When the ad's host request has a non-empty placement id that
         * differs from lastRequestId, the ad's own config values replace the request-level ids,
         * and the tracker's ad unit id is added as unit_id_4_cache.
         */
        public final Bundle buildParams(Ad2 ad) {
            Bundle bundle = new Bundle(baseParams);
            putBundleString(bundle, "page", resolvePage(ad));
            putBundleString(bundle, "net", NetworkUtils.getNetworkTypeName(context));
            putBundleString(bundle, "net_available_1", String.valueOf(NetworkUtils.isNetworkAvailable(context, 1)));
            putBundleString(bundle, "net_available_2", String.valueOf(NetworkUtils.isNetworkAvailable(context, 2)));
            if (ad != null) {
                putBundleString(bundle, "platform", String.valueOf(ad.getAdPlatformId()));
                putBundleString(bundle, "placement_id", ad.getSdkPlacementId());
                putBundleString(bundle, "scene", request.getAdId().getName());
                if (ad instanceof AdHelper) {
                    AdRequest2 request = (ChainAdRequest) ((AdHelper) ad).getHost();
                    if (request != null) {
                        String id = request.getPlacementId();
                        // TextUtils.equals treats two nulls as equal, and an empty id skips the
                        // override block.
                        if (!TextUtils.isEmpty(id) && !TextUtils.equals(id, lastRequestId)) {
                            putBundleString(bundle, "id", id);
                            putBundleString(bundle, "conf_id", ad.getAdConfig().confId);
                            putBundleString(bundle, "ad_type", String.valueOf(ad.getAdConfig().adTypeId));
                            putBundleString(bundle, "unit_id", ad.getAmberPlacementId());
                            putBundleString(bundle, "load_method", String.valueOf(ad.getAdConfig().transformedLoadMethod));
                            putBundleString(bundle, "unit_id_4_cache", this.request.getAdUnitId());
                        }
                    }
                }
            }
            return bundle;
        }

        public final String resolvePage(Ad2 ad) {
            List<Integer> fullScreenTypes = Arrays.asList(3, 4, 8);
            if (fullScreenTypes.contains(ad.getAdTypeId())) {
                // For these formats the page is the activity below the top one.
                List<Activity> activities = ActivityLifeAware.INSTANCE.getActivities();
                // With activities [Main, Detail, AdScreen] this returns "Detail". With fewer than
                // two activities it returns null.
                return activities.size() > 1 ? activities.get(activities.size() - 2).getClass().getSimpleName() : null;
            } else {
                return currentActivityName();
            }
        }

        /**
         * The static on* helpers only delegate to the instance method of the given reporter.
         */
        public static void onRequest(AdEventReporter eventReporter, PreloadRequest data, AdConfig adConfig) {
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
         * Builds a fresh bundle from explicit arguments and global state, and uses no reporter
         * fields. The scene falls back to the unit id when it is empty.
         */
        public static void logCallReturn(String unitId, String scene, Ad2 ad2, String unloadReason) {
            final Context context = GlobalConfig.getInstance().getGlobalContext();
            Bundle bundle = new Bundle();
            putBundleString(bundle, "version", versionTag());
            putBundleString(bundle, "app_id", AmberAdSdk.getInstance().getAppID());
            putBundleString(bundle, "unit_id", unitId);
            putBundleString(bundle, "scene", TextUtils.isEmpty(scene) ? unitId : scene);
            putBundleString(bundle, "page", currentActivityName());
            putBundleString(bundle, "net", NetworkUtils.getNetworkTypeName(context));
            putBundleString(bundle, "net_available_1", String.valueOf(NetworkUtils.isNetworkAvailable(context, 1)));
            putBundleString(bundle, "net_available_2", String.valueOf(NetworkUtils.isNetworkAvailable(context, 2)));

            // This conf id is the one configured for the unit. It is reported as origin_conf_id in
            // both branches, and as conf_id when no ad is given.
            final String confId = AdConfigManager.getInstance().getConfigId(unitId);
            putBundleString(bundle, "origin_conf_id", confId);

            final boolean loaded = ad2 != null && ad2 instanceof AdActivityHandler && ((AdActivityHandler) ad2).isReady();
            putBundleString(bundle, "is_loaded", String.valueOf(loaded));
            // With an ad, the ad's own step and config are reported. Without one, the unit id and
            // the configured conf id are reported together with the unload reason.
            if (ad2 != null) {
                putBundleString(bundle, "ad_step", String.valueOf(ad2.getAdStep()));
                final AdConfig adConfig = ad2.getAdConfig();

                String id = ((AdHelper) ad2).getHost().getPlacementId();

                putBundleString(bundle, "id", id);
                putBundleString(bundle, "actual_unit_id", adConfig.amberPlacementId);
                putBundleString(bundle, "conf_id", adConfig.confId);
                putBundleString(bundle, "ad_type", String.valueOf(adConfig.adTypeId));
                putBundleString(bundle, "load_method", String.valueOf(adConfig.transformedLoadMethod));
            } else {
                putBundleString(bundle, "actual_unit_id", unitId);
                putBundleString(bundle, "conf_id", confId);
                // String.valueOf turns a null reason into the text "null".
                putBundleString(bundle, "adUnloadReason", String.valueOf(unloadReason));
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
        // Appends a fixed suffix, so a version name of "1.2.0" becomes "1.2.0_v3".
        return AdVersionInfo.getInstance().getVersionName() + "_v3";
    }

    /**
     * Logs a call-return event for callers that have no tracker instance.
     */
    public static void reportCallReturn(final String unitId, final String scene, final Ad2 ad2, final String unloadReason) {
        AdEventReporter.onLogCallReturn(unitId, scene, ad2, unloadReason);
    }
}

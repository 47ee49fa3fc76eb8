/*
 * Static entry point for an ad SDK: it holds the process-wide application context, channel id,
 * report proxy and test flags in public static fields, and forwards privacy settings (CCPA, EU
 * user, personalization, GDPR dialog) to AdConfig. The init overloads store the context right away
 * and then finish setup on a BackgroundExecutor thread. Each privacy getter and setter also takes
 * a Context and, if no context is stored yet, caches its application context, so those calls work
 * even before init. Without any context, getters return fixed defaults and setters do nothing.
 */
package com.sdk.api;

import location.LocationStore;

import ads.util.BackgroundExecutor;
import ads.util.LogUtils;

import ads.report.ScreenStateReceiver;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.imp.internal.loader.AdConfig;
import com.sdk.utils.GdprDialogActivity;

import java.util.Hashtable;
import java.util.Map;

public abstract class AdSdk {
    /**
     * Shared by every static method here. The init overloads store the given Context exactly as
     * passed, while the privacy methods store context.getApplicationContext() and do so only when
     * this is still null.
     */
    public static Context appContext;
    public static boolean testDataEnabled;
    public static ReportProxy reportProxy;
    public static String channelId;

    /**
     * Volatile so a value written on one thread is seen by others at once. It starts true, and
     * nothing in this class changes it apart from direct writes to the public field.
     */
    public static volatile boolean mDelayOpenLandingPage = true;

    public static boolean forceUseMraidTestModel;
    /**
     * Fixed HTML markup kept as a public mutable static; no method in this class reads it.
     */
    public static String mraidTestModel = "<img src=\"https://tk0x1.com/sj/tr?et=BID_WIN&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ&ip=203.0.113.35&id=5f3bbf293b0cb0e4750a9821&client_id=samplepub&a_ecp=0.99&a_id=${AUCTION_ID}&a_bid_id=${AUCTION_BID_ID}&a_price=${AUCTION_PRICE}&name=win_ad_loaded\" width=1 height=1 style=\"display:none\"/>" +
            "<img src=\"https://tk0x1.com/sj/tr?et=CUSTOM&id=5f3bbf293b0cb0e4750a9821&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ&name=ad_loaded\" width=1 height=1 style=\"display:none\"/>" +
            "<img src=\"https://tk0x1.com/sj/tr?et=INBOX_OPEN&id=5f3bbf293b0cb0e4750a9821&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ&name=imp_ad_loaded\" width=1 height=1 style=\"display:none\"/>" +
            "<img src=\"https://track.loopme.me/sj/vt?vt=D3B8504B-34C1-46C4-9AA5-F8E2B522AA5F\" width=1 height=1 style=\"display:none\"/>" +
            "<img src=\"https://tk0x1.com/sj/vt?vt=D3B8504B-34C1-46C4-9AA5-F8E2B522AA5F\" width=1 height=1 style=\"display:none\"/>" +
            "<script type=\"text/javascript\" src=\"mraid.js\"></script>" +
            "<script>lmCampaigns = {\"eventLinkTemplate\":\"https://tk0x1.com/sj/tr?et=__EVENT_TYPE__&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ&id=5f3bbf293b0cb0e4750a9821&name=__CUSTOM_EVENT_NAME__\",\"apiCreativesLink\":\"https://i.loopme.me/html/banner_tpl/banner_tpl.js\",\"requestId\":\"5f3bbf293b0cb0e4750a9821\",\"ads\":[\"5f3bbf293b0cb0e4750a9821\"],\"macros\":{\"ZIP\":\"00000\",\"PUBLISHER_ID\":\"11281\",\"CREATIVE_NAME\":\"LoopMe_phone_banner_320_50_static_image\",\"SHA1\":\"bac51c15aa1b665091173379d61da156f4fd3c32\",\"CAMP_TYPE\":\"brand\",\"STATIC_HOST\":\"https://i.loopme.me\",\"IS_AUTOPLAY\":\"true\",\"APP_NAME\":\"Sample+App\",\"DNT\":\"0\",\"CAMP_ID\":\"2002976\",\"CLICK_URL_UNESC\":\"https://tk0x1.com/sj/go/5f3bbf293b0cb0e4750a9821?meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ&lmhref=https_LMU_3A_LMU_2F_LMU_2Floopme.com\",\"TIMESTAMP\":\"1597751081760\",\"REGION_ISO2\":\"AZ\",\"MEDIA_TYPE\":\"ios\",\"EXCHANGE\":\"samplepub\",\"ADFORMAT\":\"banner\",\"ADVERTISER\":\"test+0220\",\"IMAGE_URL\":\"https://loopmeedge.net/assets/2022392/ceba9902-9e0e-22b2-c55d-cd1ce2a6fb33.jpg\",\"SHOW_BARS\":\"true\",\"LON\":\"0.0\",\"IS_MUTED\":\"false\",\"CAMP_NAME\":\"RTB+integrations%2Fissues\",\"ADVERTISER_ID\":\"11007\",\"CR_HEIGHT\":\"50\",\"MD5UDID\":\"6e43e97cbf3374ca01da3a60fbd0d2c6\",\"PUBID\":\"11281\",\"CITY_NAME\":\"Exampleville\",\"LATITUDE\":\"0.0\",\"CLICKABLE\":\"true\",\"CLICK_URL_ESC\":\"https%3A%2F%2Ftk0x1.com%2Fsj%2Fgo%2F5f3bbf293b0cb0e4750a9821%3Fmeta%3DMjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG%26ctx%3DCiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ%26lmhref%3Dhttps_LMU_3A_LMU_2F_LMU_2Floopme.com\",\"CACHEBUSTER\":\"1597751081760\",\"CREATIVEID\":\"2103323\",\"LONGITUDE\":\"0.0\",\"LI_NAME\":\"Sample+video+and+display+integration\",\"VIEW_URL_UNESC\":\"https://tk0x1.com/sj/tr?et=INBOX_OPEN&id=5f3bbf293b0cb0e4750a9821&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ\",\"WIDTH\":\"320\",\"LI_ID\":\"2028604\",\"BUNDLE_DOMAIN\":\"YOUR_BUNDLE_ID\",\"UDID\":\"D3B8504B-34C1-46C4-9AA5-F8E2B522AA5F\",\"IMPRESSION_URL\":\"https://tk0x1.com/sj/tr?et=INBOX_OPEN&id=5f3bbf293b0cb0e4750a9821&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ\",\"IS_BRAND_CAMPAIGN\":\"true\",\"CREATIVE_TYPE\":\"IMAGE\",\"SHOW_CLOSE_BUTTON\":\"true\",\"PUBLISHER_NAME\":\"Sample+Publisher\",\"ADID\":\"5f3bbf293b0cb0e4750a9821\",\"SKIP_BUTTON_DELAY\":\"15\",\"CR_WIDTH\":\"320\",\"APP_ID\":\"YOUR_APP_ID\",\"APPID\":\"YOUR_APP_ID\",\"PUBLISHER_TOKEN\":\"YOUR_PUBLISHER_TOKEN\",\"US_PRIVACY\":\"1---\",\"HEIGHT\":\"50\",\"MD5_DEVICE_ID\":\"6e43e97cbf3374ca01da3a60fbd0d2c6\",\"CLICK_URL\":\"https://tk0x1.com/sj/go/5f3bbf293b0cb0e4750a9821?meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ&lmhref=https_LMU_3A_LMU_2F_LMU_2Floopme.com\",\"IAS_SCRIPT\":\"\",\"TRACK_HOST\":\"https://tk0x1.com\",\"IP_ADDRESS\":\"203.0.113.35\",\"LAT\":\"0.0\",\"IS_VCR\":\"true\"},\"package_ids\":[],\"measure_partners\":[\"forensiq\"],\"tracking\":{\"AD_POSTBACK\":[],\"AD_CLOSE\":[\"https://tk0x1.com/sj/tr?et=AD_CLOSE&id=5f3bbf293b0cb0e4750a9821&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ\"],\"MEASURABLE\":[\"https://tk0x1.com/sj/tr?et=MEASURABLE&id=5f3bbf293b0cb0e4750a9821&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ\"],\"ERROR\":[\"https://tk0x1.com/sj/tr?et=ERROR&id=5f3bbf293b0cb0e4750a9821&meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ\"],\"CLICK\":[\"https://tk0x1.com/sj/go/5f3bbf293b0cb0e4750a9821?meta=MjEwMzMyMzo4ODE5NTc6RDNCODUwNEItMzRDMS00NkM0LTlBQTUtRjhFMkI1MjJBQTVG&ctx=CiREM0I4NTA0Qi0zNEMxLTQ2QzQtOUFBNS1GOEUyQjUyMkFBNUYSAlVTGKXqNSCbsIABKggIARCgjQYYCjibsIABQAGQ&lmhref=https_LMU_3A_LMU_2F_LMU_2Floopme.com\",\"https://loopme.com\"]}};</script>" +
            "<div id=\"LOOPME_widget\"><script id=\"LOOPME_script\" src=\"https://m.loopme.me/lm.main.js\" ></script></div>";
    /**
     * A raw-typed Hashtable, so each access is synchronized, and it throws NullPointerException on
     * a null key or value.
     */
    public static Map extras = new Hashtable<>();

    public static Context getAppContext() {
        return appContext;
    }


    /**
     * Passes a network-request report to reportProxy. An empty or null posid returns silently
     * before logging, and with no proxy set the report is dropped without a log line.
     */
    public static void doReportNetWorkingPicks(String posid, int responseCode, long costTime, String exception, int dataCode) {
        if (TextUtils.isEmpty(posid)) {
            return;
        }
        if (reportProxy != null) {
            LogUtils.logErrorTagged("picksReportNetWorking", "posid is :" + posid + " responseCode is " + responseCode + " costTime:" + costTime + " exception: " + exception + " dataCode:" + dataCode);
            reportProxy.doReportNetWorkingPicks(posid, responseCode, costTime, exception, dataCode);
        }
    }

    /**
     * Unlike doReportNetWorkingPicks, an empty posid is logged as an error before returning. A
     * valid posid is still dropped without logging when reportProxy is null.
     */
    public static void doReportPicks(String posid, int errorCode, long costTime, int isnNet) {

        if (TextUtils.isEmpty(posid)) {
            LogUtils.logErrorTagged("picksReport", "report error");
            return;
        }
        if (reportProxy != null) {
            LogUtils.logErrorTagged("picksReport", "posid is :" + posid + "errorCode is " + errorCode + " isNet:" + isnNet);
            reportProxy.doPicksReport(posid, errorCode, costTime, isnNet);
        }
    }

    public static void enableLog() {
        // Only turns logging on; nothing here turns it off again.
        LogUtils.enabled = true;
    }

    public static String getSDKVersion() {
        // Hard-coded string that must be edited by hand on each release.
        return "1.0.20";
    }

    /**
     * Set the location info
     */
    public static void setLocation(String latlon, String country) {
        // Forwards both values to LocationStore unchanged, with no check for null or format.
        LocationStore.setLocation(latlon, country);
    }

    /**
     * With a stored or supplied context, returns whatever AdConfig holds. With no context at all
     * it returns "1---", the same value setCCPAStatus writes when CCPA does not apply.
     */
    public static String getCCPAStatus(Context context) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
        if (appContext != null) {
            return AdConfig.getUsPrivacy();
        } else {
            return "1---";
        }
    }

    public static void setCCPAStatus(Context context, boolean ccpaApplies, boolean optInStatus) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
        if (appContext != null) {
            // Maps the two flags to a fixed string. ccpaApplies=false gives "1---" whatever
            // optInStatus is; true with optInStatus=true gives "1YNN"; true with false gives
            // "1NYN".
            String ccpaStatus = ccpaApplies ? (optInStatus ? "1YNN" : "1NYN") : "1---";
            AdConfig.setUsPrivacy(ccpaStatus);
        }
    }

    /**
     * defaultIsEuUser goes to AdConfig and is only used on that path. Without any context this
     * returns false, not the supplied default.
     */
    public static boolean isEUUser(Context context, boolean defaultIsEuUser) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
        if (appContext != null) {
            return AdConfig.isEuUser(defaultIsEuUser);
        } else {
            return false;
        }

    }

    /**
     * Called by the four-argument init on a background thread. If both the argument and appContext
     * are null, the value is silently not stored.
     */
    public static void setIsEUUser(Context context, boolean isEUUser) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
        if (appContext != null) {
            AdConfig.setEuUser(isEUUser);
        }
    }

    /**
     * Falls back to true without a context, ignoring usuallyPersonalizationEnabled, which is
     * passed only to AdConfig.
     */
    public static boolean isPersonalizationEnabled(Context context, boolean usuallyPersonalizationEnabled) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
        if (appContext != null) {
            return AdConfig.isPersonalizationEnabled(usuallyPersonalizationEnabled);
        } else {
            return true;
        }
    }

    /**
     * Same lazy-context rule as setIsEUUser: the write is skipped silently when no context can be
     * found.
     */
    public static void setPersonalizationEnabled(Context context, boolean personalizationEnabled) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
        if (appContext != null) {
            AdConfig.setPersonalizationEnabled(personalizationEnabled);
        }
    }

    /**
     * Plain static flag, not volatile and not persisted, so it resets to false when the process
     * restarts.
     */
    public static boolean isTestDataEnable() {
        return testDataEnabled;
    }

    /**
     * set Test Data Enable
     */
    public static void setTestDataEnable(boolean isTestData) {
        testDataEnabled = isTestData;
    }

    /**
     * Replaces any earlier proxy. Passing null turns off both report methods above.
     */
    public static void setReportProxy(ReportProxy reportProxys) {
        reportProxy = reportProxys;
    }

    /**
     * Returns the same field as getAppContext.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Returns false without a context, ignoring defaultGdprDialogShowStatus, which only reaches
     * AdConfig.
     */
    public static boolean isGdprDialogShowed(Context context, boolean defaultGdprDialogShowStatus) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
        if (appContext != null) {
            return AdConfig.isGdprDialogShown(defaultGdprDialogShowStatus);
        } else {
            return false;
        }
    }

    /**
     * Records through AdConfig whether the dialog was shown. The same lazy-context rule applies,
     * so with no context the value is lost.
     */
    public static void setGdprDialogShowed(Context context, boolean hasShow) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
        if (appContext != null) {
            AdConfig.setGdprDialogShown(hasShow);
        }
    }

    /**
     * @return whether the MRAID test model is forced
     */
    public static boolean isForceUseMraidTestModel() {
        return forceUseMraidTestModel;
    }

    public static void setForceUseMraidTestModel(boolean forceUseMraidTestModel) {
        // Written straight to the static field, not volatile, with no other side effect.
        AdSdk.forceUseMraidTestModel = forceUseMraidTestModel;
    }

    public static void showGdprDialog(Context context) {
        // Delegates entirely to GdprDialogActivity and does not touch appContext, so it neither
        // needs nor caches a context.
        GdprDialogActivity.start2(context);
    }

    /**
     * Stores the context as passed and delegates with an empty channel id. It always returns true,
     * even though setup continues asynchronously and its failures are swallowed.
     */
    public static boolean init(Context appContext, boolean isEUUser, boolean personalizationEnabled) {
        AdSdk.appContext = appContext;
        init(appContext, "", isEUUser, personalizationEnabled);
        return true;
    }

    public static boolean getDelayOpenLandingPage() {
        return mDelayOpenLandingPage;
    }

    /**
     * Stores the context and channel id on the calling thread, then queues the rest, so appContext
     * is set before the background task reads it.
     */
    public static void init(final Context applicationContext, final String channelId, final boolean isEUUser, final boolean personalizationEnabled) {
        AdSdk.appContext = applicationContext;
        AdSdk.channelId = channelId;
        // The task reads appContext through getAppContext() at run time, not the captured
        // parameter. A later init call that replaces the field before the task runs changes the
        // context the task uses.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both setters run after appContext is assigned, so a non-null
                    // applicationContext lets them write to AdConfig. With a null context they do
                    // nothing, and register still receives null.
                    AdSdk.setIsEUUser(getAppContext(), isEUUser);
                    AdSdk.setPersonalizationEnabled(getAppContext(), personalizationEnabled);
                    ScreenStateReceiver.register(getAppContext());
                } catch (Throwable e) {
                    // background setup failures are ignored
                }
            }
        });
    }

    /**
     * Null until a four-argument init runs. After the three-argument init it is the empty string.
     */
    public static String getChannelId() {
        return channelId;
    }

    /**
     * Lighter overload: stores the context and registers the screen-state receiver, but leaves
     * channelId, the EU flag and personalization unchanged.
     */
    public static void init(final Context applicationContext) {
        AdSdk.appContext = applicationContext;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any Throwable, including Errors, is caught and dropped, so a failed
                    // registration leaves no trace and the caller is never told.
                    ScreenStateReceiver.register(getAppContext());
                } catch (Throwable e) {
                    // background setup failures are ignored
                }
            }
        });
    }

}

package com.ixvoro.local.news.host;

import adserver.AdConfigServer;
import adserver.LandavikAdServer;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.thinkingdata.analytics.TDAnalytics;
import com.appsflyer.AppsFlyerLib;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.flutter.embedding.android.FlutterActivity;
import newsapi.NewsApiServer;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: Robolectric creates the Application from the
 * manifest, then the launcher activity is started as Android would. Standard input takes one call a
 * line (see README.md); results, calls to Dart and posted notifications are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    public final Application app = ApplicationProvider.getApplicationContext();
    public ActivityController<? extends Activity> launcher;
    private final Set<Notification> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private final PrintStream out = System.out;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private boolean providersStarted;
    /** The platform views opened by `view` lines, by id, with what each showed when last printed. */
    public final Map<Integer, PlatformView> views = new HashMap<>();
    private final Map<Integer, String> shownViews = new HashMap<>();
    /** The activities started after the launcher, the newest last; the dialogs printed; what the stand-ins recorded, as printed. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Set<Dialog> shownDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, Object> recorded = new HashMap<>();
    private android.net.NetworkInfo offlineNetwork;
    private boolean background;
    /** The app's scheduled jobs, each with when it may run and when it must (elapsed time); the jobs running until they call jobFinished. */
    private Map<android.app.job.JobInfo, long[]> jobs = new IdentityHashMap<>();
    private final List<ServiceController<? extends android.app.job.JobService>> runningJobs = new ArrayList<>();
    /** The registered NetworkCallbacks already told of the current network. */
    private final Set<android.net.ConnectivityManager.NetworkCallback> toldCallbacks = Collections.newSetFromMap(new IdentityHashMap<>());

    {
        // as Android at install: the manifest's normal permissions are granted
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.WAKE_LOCK);
        clearFirebaseLog();
    }

    /** Forgets the logs so far; Firebase Analytics logs what it does under the tag FA at verbose level (as `adb shell setprop log.tag.FA VERBOSE`). */
    public static void clearFirebaseLog() {
        ShadowLog.clear();
        ShadowLog.setLoggable("FA", android.util.Log.VERBOSE);
    }

    /** What Firebase Analytics logged with this beginning (`Logging event: `, `Setting user property: `), the rest of each line. */
    public static List<String> firebaseLog(String begin) {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FA")) {
            if (i.msg.startsWith(begin)) {
                l.add(i.msg.substring(begin.length()));
            }
        }
        return l;
    }

    /** Lets background work run (up to 30 seconds) until Firebase Analytics logged a line with this beginning that matches. */
    public boolean firebaseLogged(String begin, java.util.function.Predicate<String> match) {
        return until(() -> firebaseLog(begin).stream().anyMatch(match));
    }

    /** Lets background work run (up to 30 seconds) until the condition holds: for an answer or a record that comes from another thread. */
    public boolean until(java.util.function.BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; settle()) {
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    static {
        // the JVM's own answer to an uncaught exception (print it, go on) as the default handler: Crashlytics and AppLovin
        // hand an exception on to the default handler they found, as on Android, and end the process when there is none
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.err.print("!! uncaught exception in thread \"" + t.getName() + "\" ");
            e.printStackTrace();
        });
    }

    static {
        // the news server stand-in, started before the app reads its setting news.api.url
        try {
            NewsApiServer.serve(System.getenv("NEWS_DATA"));
            privacy.PrivacyPageServer.serve(null); // the privacy site, likewise (policy version set by `privacy`)
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        DartExecutor.listener = line -> out.println("-> dart " + line);
        out.println("application " + app.getClass().getName() + " created");
        out.println("news server " + System.getProperty(NewsApiServer.SETTING));
        start(null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                handle(line);
            } catch (Throwable t) {
                out.println("!! " + t);
            }
            settle();
            for (Map.Entry<Integer, PlatformView> v : views.entrySet()) {
                String now = describe(v.getValue().getView());
                if (!now.equals(shownViews.put(v.getKey(), now))) {
                    out.println("view " + v.getKey() + " " + now);
                }
            }
            playWebViews();
            startActivities();
            printRecords();
        }
        out.println("bye");
    }

    /** Starts the activities the app started (an ad's full-screen page...) as Android would, printing what they show. */
    public void startActivities() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            try {
                if (i.getComponent() == null) {
                    out.println("activity for " + i);
                    continue;
                }
                if (launcher != null && i.getComponent().getClassName().equals(launcher.get().getClass().getName())) {
                    toLauncher(i);
                    continue;
                }
                ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
                activities.add(c);
                Activity a = c.setup().get();
                out.println("activity " + i.getComponent().getClassName() + " started: " + describe(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                out.println("!! " + t);
            }
            settle();
        }
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            if (c.get().isFinishing()) {
                // a finished activity is destroyed, as Android does
                it.remove();
                c.pause().stop().destroy();
                out.println("activity " + c.get().getClass().getName() + " finished");
                settle();
            }
        }
        for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d.isShowing() && shownDialogs.add(d)) {
                out.println("dialog " + describe(d.getWindow().getDecorView()));
            }
        }
    }

    /** An intent for the launcher activity (singleTop): onNewIntent, then back to the foreground if it was in the background; if it was destroyed, it starts anew with the intent. */
    private void toLauncher(Intent i) throws ClassNotFoundException {
        if (launcher.get().isDestroyed()) {
            start(i);
            return;
        }
        launcher.newIntent(i);
        out.println("activity " + launcher.get().getClass().getName() + " new intent " + i);
        if (background) {
            foreground();
        }
        settle();
    }

    /** The activity on top: the newest started one still open, else the launcher. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return launcher.get();
    }

    /** Starts the launcher activity of the manifest, with an optional launch intent; the first start also does what Android does at process start. */
    public Activity start(Intent extra) throws ClassNotFoundException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            out.println("no launcher activity in the manifest yet");
            return null;
        }
        if (extra != null) {
            intent.fillIn(extra, Intent.FILL_IN_ACTION | Intent.FILL_IN_DATA);
            intent.setFlags(extra.getFlags());
            if (extra.getExtras() != null) {
                intent.putExtras(extra.getExtras());
            }
        }
        if (launcher == null) {
            // no Google Play services here: its advertising-id service cannot be bound (the SDKs reading the id go on without it)
            shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            bindLocalService(new Intent("com.google.android.gms.measurement.START"), "com.google.android.gms.measurement.AppMeasurementService");
            bindLocalService(new Intent(String.valueOf(android.os.Process.myPid())).setPackage(app.getPackageName()), "com.google.firebase.sessions.SessionLifecycleService");
            startProviders();
            validateNetwork();
            device();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        launcher = Robolectric.buildActivity(cls, intent).setup();
        out.println("activity " + cls.getName() + " started");
        settle();
        return launcher.get();
    }

    /** A service of the app's manifest that its code binds (Firebase Analytics' local measurement service, the Firebase Sessions lifecycle service of Crashlytics): bound as Android does, created and its onBind's binder handed over. */
    private void bindLocalService(Intent i, String name) {
        i.setComponent(new android.content.ComponentName(app, name));
        try {
            Service s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(), s.onBind(i));
        } catch (ClassNotFoundException e) {
            out.println("!! " + e);
        }
    }

    /** Creates the manifest's content providers once, as Android does when the app's process starts. */
    private void startProviders() {
        if (providersStarted) {
            return;
        }
        providersStarted = true;
        try {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                // as in the app's own process, a provider's context is the Application
                ContentProvider provider = Class.forName(p.name).asSubclass(ContentProvider.class).getDeclaredConstructor().newInstance();
                provider.attachInfo(app, p);
                ShadowContentResolver.registerProviderInternal(p.authority, provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host is online: its active network is validated (Robolectric's default network is not). */
    private void validateNetwork() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** As on a phone: the app was installed (and last updated) at the start, and the device has WebView. */
    private void device() {
        PackageInfo p = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (p.firstInstallTime == 0) {
            p.firstInstallTime = p.lastUpdateTime = System.currentTimeMillis();
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
    }

    /** The network goes off or on: the active network changes and the app's NetworkCallbacks hear it, as Android tells them. */
    private void network(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.Network n = cm.getActiveNetwork();
        if (on && offlineNetwork != null) {
            shadowOf(cm).setActiveNetworkInfo(offlineNetwork);
            offlineNetwork = null;
            validateNetwork();
            n = cm.getActiveNetwork();
        } else if (!on && n != null) {
            offlineNetwork = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
        }
        for (android.net.ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (on) {
                cb.onAvailable(n);
                cb.onCapabilitiesChanged(n, cm.getNetworkCapabilities(n));
            } else {
                cb.onLost(n);
            }
        }
        out.println("network " + (on ? "on" : "off") + ", told " + shadowOf(cm).getNetworkCallbacks().size() + " callbacks");
    }

    /** The launcher (and what is on it) paused and stopped, as when the user goes home (the system then closes its dialogs) or the app moves its task to the back. */
    private void background(boolean home) {
        if (background) {
            return;
        }
        background = true;
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).pause().stop();
        }
        launcher.pause().stop();
        // ProcessLifecycleOwner tells of the stop after 700 ms
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        if (home) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        }
        out.println(home ? "background" : "task moved to back");
    }

    /** The app back in front: its top activity restarted and resumed. */
    private void foreground() {
        if (!background) {
            return;
        }
        background = false;
        ActivityController<? extends Activity> c = activities.isEmpty() ? launcher : activities.get(activities.size() - 1);
        c.restart().resume();
        out.println("foreground " + c.get().getClass().getName());
    }

    /** The screen locked or unlocked, with the broadcasts the system sends. */
    private void screen(boolean on) {
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        shadowOf((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(!on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        if (on) {
            settle();
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        }
        out.println(on ? "unlocked" : "locked");
    }

    public FlutterEngine engine() {
        return ((FlutterActivity) launcher.get()).getFlutterEngine();
    }

    /** One input line: a command or "CHANNEL METHOD JSON-ARGS". */
    public void handle(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String rest = parts.length > 2 ? parts[2] : null;
        switch (parts[0]) {
            case "listen":
                out.println(engine().getDartExecutor().listenFromDart(parts[1], parse(rest)) ? "listening " + parts[1] : "no stream on " + parts[1]);
                return;
            case "intent":
                Intent n = intent(parts.length > 1 ? line.substring(7) : "{}");
                if (launcher.get().isDestroyed()) {
                    start(n); // the launcher activity no longer runs: it starts anew with the intent
                } else {
                    launcher.newIntent(n);
                }
                return;
            case "broadcast":
                Intent b = intent(parts.length > 1 ? line.substring(10) : "{}");
                b.setPackage(app.getPackageName());
                app.sendBroadcast(b);
                return;
            case "adconfig":
                out.println("ad config server " + new AdConfigServer(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(parts[1])), java.nio.charset.StandardCharsets.UTF_8)).useForApp().url());
                return;
            case "landavik":
                out.println("landavik ad server " + new LandavikAdServer(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(parts[1])), java.nio.charset.StandardCharsets.UTF_8)).useForApp().url());
                return;
            case "ump":
                // the user's consent situation for the UMP stand-in: {"required":bool,"consents":bool}
                JSONObject u = new JSONObject(parts.length > 1 ? line.substring(4) : "{}");
                UserMessagingPlatform.consentRequired = u.optBoolean("required", UserMessagingPlatform.consentRequired);
                UserMessagingPlatform.userConsents = u.optBoolean("consents", UserMessagingPlatform.userConsents);
                out.println("ump required=" + UserMessagingPlatform.consentRequired + " consents=" + UserMessagingPlatform.userConsents);
                return;
            case "network":
                if (parts[1].equals("on") || parts[1].equals("off")) {
                    network(parts[1].equals("on"));
                    return;
                }
                // a network's ad service answers its stand-in's pending loads: `network NAME fill [PRICE]` / `network NAME fail CODE`;
                // `network NAME click|close`: the user clicks or closes the network's shown full-screen ads
                out.println("network " + parts[1] + " answered " + (rest.matches("click|close") ? clickOrClose(parts[1], rest.equals("click"))
                        : answerLoads(parts[1], rest.split("\\s+"))));
                return;
            case "unitybid":
                // Unity's auction on loopback, through the bid URL of the setting bidding.config: `unitybid PRICE MARKUP` bids, `unitybid` alone answers no bid
                out.println("unity bid server " + new adserver.UnityBidServer(parts.length > 1 ? Double.parseDouble(parts[1]) : 0, rest).useForApp().url());
                return;
            case "sdkads":
                // the own ad SDK's (com.sdk) ad server stand-in, answering from the files of FOLDER (ads_<posid>.json, VAST, media)
                out.println("sdk ad server " + new adserver.AdServerStandIn(new java.io.File(parts[1])).start().baseUrl());
                return;
            case "wait":
                // lets background work (network answers, timers, WorkManager) finish for N seconds;
                // the main looper's clock follows the time waited, so its delayed tasks come due
                long last = System.currentTimeMillis();
                for (long end = last + (long) (Double.parseDouble(parts[1]) * 1000); System.currentTimeMillis() < end; ) {
                    settle();
                    long now = System.currentTimeMillis();
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
                    last = now;
                }
                return;
            case "news":
                NewsApiServer.serve(parts[1]);
                return;
            case "privacy":
                // the privacy site's stand-in shows this policy version from now on
                out.println("privacy site " + privacy.PrivacyPageServer.serve(parts[1]) + " policy version " + parts[1]);
                return;
            case "fcm":
                fcm(line.substring(4));
                return;
            case "view":
                int id = Integer.parseInt(parts[2].split("\\s+", 2)[0]);
                PlatformView view = engine().getPlatformViewRegistry().create(parts[1], launcher.get(), id,
                        parse(parts[2].contains(" ") ? parts[2].split("\\s+", 2)[1] : null));
                if (view == null) {
                    out.println("view " + parts[1] + " none");
                    return;
                }
                views.put(id, view);
                // Flutter puts the platform view on screen, in the activity's window
                launcher.get().addContentView(view.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                shownViews.put(id, describe(view.getView()));
                out.println("view " + parts[1] + " " + shownViews.get(id));
                return;
            case "permission":
                // the user's answer in the system's permission dialog: permission grant|deny NAME
                permission(parts[1].equals("grant"), parts[2].contains(".") ? parts[2] : "android.permission." + parts[2]);
                return;
            case "tap-notification":
                tapNotification(line.substring(17).trim());
                settle();
                startActivities();
                return;
            case "tap":
                tap(line.substring(4).trim());
                settle();
                startActivities();
                return;
            case "back":
                back();
                settle();
                startActivities();
                return;
            case "background":
                background(true);
                return;
            case "foreground":
                foreground();
                return;
            case "lock":
                screen(false);
                return;
            case "unlock":
                screen(true);
                return;
            case "start":
                // an activity started from outside, as `am start -n COMPONENT` with action, data and extras; without component the launcher activity
                Intent s = intent(line.substring(6)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (s.getComponent() == null) {
                    s.setComponent(launcher.get().getComponentName());
                }
                app.startActivity(s);
                startActivities();
                return;
            case "prefs":
                dartPrefs(new JSONObject(line.substring(6)));
                return;
            case "remoteconfig":
                // values set in the Firebase console, fetched and activated
                JSONObject rc = new JSONObject(line.substring(13));
                for (Iterator<String> it = rc.keys(); it.hasNext(); ) {
                    String k = it.next();
                    FirebaseRemoteConfig.set(k, rc.get(k).toString());
                }
                out.println("remote config " + rc);
                return;
            case "debug":
                // the app's debug build (debuggable), before the ad SDK starts
                app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
                out.println("debug build");
                return;
            case "pick":
                // the user picks FILE in the document picker the top activity opened
                Activity picker = top();
                org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
                if (asked == null) {
                    out.println("no picker open");
                    return;
                }
                shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new java.io.File(parts[1]).getAbsoluteFile())));
                settle();
                out.println("picked " + parts[1] + ": " + describe(picker.getWindow().getDecorView()));
                return;
            default:
                if (parts.length < 2) {
                    out.println("?? " + line);
                    return;
                }
                call(parts[0], parts[1], parse(rest));
        }
    }

    /**
     * Answers the loads (and bids) that NETWORK's stand-in holds and no earlier line answered, as its ad service would:
     * "fill [PRICE]" (PRICE where the network reports one: the bid in dollars, Amazon's price point) or "fail CODE"
     * (the network's error code or name). Returns how many it answered.
     */
    private int answerLoads(String network, String[] a) {
        boolean fill = a[0].equals("fill");
        String arg = a.length > 1 ? a[1] : null;
        double price = fill && arg != null && arg.matches("[0-9.]+") ? Double.parseDouble(arg) : 0;
        switch (network) {
            case "admob": {
                com.google.android.gms.ads.LoadAdError e = fill ? null : new com.google.android.gms.ads.LoadAdError(Integer.parseInt(arg), "error " + arg);
                return answer(com.google.android.gms.ads.interstitial.InterstitialAd.requests, r -> { if (fill) r.fill(); else r.fail(e); })
                        + answer(com.google.android.gms.ads.rewarded.RewardedAd.requests, r -> { if (fill) r.fill(); else r.fail(e); })
                        + answer(com.google.android.gms.ads.AdLoader.requests, l -> { if (fill) l.fill(new com.google.android.gms.ads.nativead.NativeAd(
                                "Ad " + l.adUnitId, "An AdMob ad", "Open", null, new ArrayList<>())); else l.fail(e); })
                        + answer(com.google.android.gms.ads.AdView.requests, v -> { if (fill) v.fill(); else v.fail(e); });
            }
            case "facebook": {
                com.facebook.ads.AdError e = fill ? null : new com.facebook.ads.AdError(Integer.parseInt(arg), "error " + arg);
                return answer(com.facebook.biddingkit.facebook.bidder.FacebookBidder.requests, b -> { if (fill) b.respond(
                                new com.facebook.biddingkit.gen.BidWithNotification(b.placementId, "bid-" + b.placementId, price * 100)); else b.fail("error " + arg); })
                        + answer(com.facebook.ads.InterstitialAd.requests, i -> i.respond(e))
                        + answer(com.facebook.ads.RewardedVideoAd.requests, r -> r.respond(e))
                        + answer(com.facebook.ads.AdView.requests, v -> v.respond(e))
                        + answer(com.facebook.ads.NativeAdBase.requests, n -> { if (fill) n.fill("Ad " + n.getPlacementId(), "An Audience Network ad", "Open", null, null); else n.fail(e); });
            }
            case "unity":
                return answer(com.unity3d.ads.UnityAds.loads, l -> { if (fill) l.fill(); else l.fail(com.unity3d.ads.UnityAds.UnityAdsLoadError.valueOf(arg), "error " + arg); });
            case "inmobi": {
                com.inmobi.ads.AdMetaInfo meta = new com.inmobi.ads.AdMetaInfo(price, "creative");
                com.inmobi.ads.InMobiAdRequestStatus e = fill ? null : new com.inmobi.ads.InMobiAdRequestStatus(com.inmobi.ads.InMobiAdRequestStatus.StatusCode.valueOf(arg), "error " + arg);
                return answer(com.inmobi.ads.InMobiInterstitial.requests, i -> { if (fill) i.fetched(meta); else i.fetchFailed(e); })
                        + answer(com.inmobi.ads.InMobiNative.requests, n -> { if (fill) n.fill("Ad " + n.getPlacementId(), "An InMobi ad", null, "Open", meta); else n.fail(e); })
                        + answer(com.inmobi.ads.InMobiBanner.requests, b -> { if (fill) b.fill(meta); else b.fail(e); });
            }
            case "amazon":
                return answer(com.amazon.device.ads.DTBAdRequest.requests, r -> { if (fill) r.respond(new com.amazon.device.ads.DTBAdResponse(arg, "bid-info"));
                            else r.fail(new com.amazon.device.ads.AdError(com.amazon.device.ads.AdError.ErrorCode.valueOf(arg), "error " + arg)); })
                        + answer(com.amazon.device.ads.DTBAdView.fetches, v -> { if (fill) v.load(); else v.fail(); });
            default:
                throw new IllegalArgumentException("no stand-in network " + network);
        }
    }

    /**
     * The user clicks or closes the full-screen ads NETWORK's stand-in shows that no `network NAME close` closed, and the
     * network's SDK tells the app's listeners (Unity: a close completes the show). Returns how many it reached.
     */
    private int clickOrClose(String network, boolean click) {
        switch (network) {
            case "admob":
                return onShown(com.google.android.gms.ads.interstitial.InterstitialAd.shown, click, a -> a.click(), a -> a.dismiss())
                        + onShown(com.google.android.gms.ads.rewarded.RewardedAd.shown, click, a -> a.click(), a -> a.dismiss());
            case "facebook":
                return onShown(com.facebook.ads.InterstitialAd.shown, click, a -> a.click(), a -> a.close())
                        + onShown(com.facebook.ads.RewardedVideoAd.shown, click, a -> a.click(), a -> a.close());
            case "unity":
                return onShown(com.unity3d.ads.UnityAds.shows, click, s -> s.click(), s -> s.complete(com.unity3d.ads.UnityAds.UnityAdsShowCompletionState.COMPLETED));
            case "inmobi":
                return onShown(com.inmobi.ads.InMobiInterstitial.shown, click, a -> a.click(), a -> a.dismiss());
            default:
                throw new IllegalArgumentException("no full-screen ads on stand-in network " + network);
        }
    }

    /** The shown ads a `network NAME close` closed, across the hosts of a process. */
    private static final Set<Object> closed = Collections.newSetFromMap(new IdentityHashMap<>());

    private <T> int onShown(List<T> shown, boolean click, java.util.function.Consumer<T> onClick, java.util.function.Consumer<T> onClose) {
        int n = 0;
        for (T ad : new ArrayList<>(shown)) {
            if (!closed.contains(ad)) {
                if (click) {
                    onClick.accept(ad);
                } else {
                    closed.add(ad);
                    onClose.accept(ad);
                }
                n++;
            }
        }
        return n;
    }

    /** The loads a `network` line answered, across the hosts of a process (the stand-ins keep their loads in static lists). */
    private static final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    private <T> int answer(List<T> loads, java.util.function.Consumer<T> answer) {
        int n = 0;
        for (T load : new ArrayList<>(loads)) {
            if (answered.add(load)) {
                answer.accept(load);
                n++;
            }
        }
        return n;
    }

    /** Calls a method on a channel as Dart would and prints the answer. */
    public Object[] call(String channel, String method, Object args) {
        Object[] answer = new Object[1];
        engine().getDartExecutor().callFromDart(channel, method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
                out.println("<- " + channel + " " + method + " = " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = new IllegalStateException(code + ": " + message);
                out.println("<- " + channel + " " + method + " error " + code + " " + message);
            }

            @Override
            public void notImplemented() {
                out.println("<- " + channel + " " + method + " not implemented");
            }
        });
        settle();
        if (shadowOf(launcher.get()).isTaskMovedToBack()) {
            // the app moved its task to the back (MainActivity's moveTaskToBack): Android pauses and stops its activities;
            // Robolectric only notes it, and is made to note the next one again
            org.robolectric.util.ReflectionHelpers.setField(shadowOf(launcher.get()), "isTaskMovedToBack", false);
            background(false);
        }
        return answer;
    }

    /**
     * {"data":{..},"priority":"high"|"normal","token":..} handed to the app's FirebaseMessagingService
     * found in the manifest: a message with data, a new token with token.
     */
    public void fcm(String json) throws Exception {
        JSONObject o = new JSONObject(json);
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (found.isEmpty()) {
            out.println("no FirebaseMessagingService in the manifest");
            return;
        }
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(
                Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class)).create().get();
        if (o.has("token")) {
            service.onNewToken(o.getString("token"));
        }
        if (o.has("data")) {
            Map<String, String> data = new HashMap<>();
            JSONObject d = o.getJSONObject("data");
            for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                String k = it.next();
                data.put(k, d.get(k).toString());
            }
            int priority = "high".equals(o.optString("priority")) ? RemoteMessage.PRIORITY_HIGH : RemoteMessage.PRIORITY_NORMAL;
            service.onMessageReceived(new RemoteMessage(data, priority, o.optString("type", null)));
        }
    }

    /** Grants or denies a runtime permission; for POST_NOTIFICATIONS the system turns the app's notifications on or off with it. */
    private void permission(boolean grant, String name) {
        if (grant) {
            shadowOf(app).grantPermissions(name);
        } else {
            shadowOf(app).denyPermissions(name);
        }
        if (name.equals(android.Manifest.permission.POST_NOTIFICATIONS)) {
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(grant);
        }
        out.println("permission " + name + (grant ? " granted" : " denied"));
    }

    /**
     * The user taps the posted notification with TITLE (its title or a text of its custom view): its content intent is sent;
     * with "TITLE > TEXT" (or "> #id") the view of its custom layout showing TEXT, its click PendingIntent sent (a view
     * without one around it: the notification's own tap).
     */
    private void tapNotification(String line) throws PendingIntent.CanceledException {
        String title = line.split(" > ", 2)[0].trim();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification s : nm.getActiveNotifications()) {
            Notification n = s.getNotification();
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))) || views(n).contains("'" + title + "'")) {
                if (line.contains(" > ") && tapNotificationView(n, line.split(" > ", 2)[1].trim())) {
                    return;
                }
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(s.getTag(), s.getId());
                }
                out.println("tapped notification " + title);
                n.contentIntent.send();
                return;
            }
        }
        out.println("no notification " + title);
    }

    /**
     * A tap on the view showing text (or "#id") in the notification's custom view or its expanded one, applied as the system
     * UI shows them; false when no view around it handles clicks (the tap goes to the notification itself).
     */
    private boolean tapNotificationView(Notification n, String text) {
        android.view.WindowManager wm = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (android.widget.RemoteViews rv : new android.widget.RemoteViews[]{n.contentView, n.bigContentView}) {
            if (rv == null) {
                continue;
            }
            View root = rv.apply(app, new FrameLayout(app));
            // on screen in the notification shade (a window), so that only the views shown are found
            wm.addView(root, new android.view.WindowManager.LayoutParams());
            try {
                View v = find(root, text);
                if (v != null) {
                    View c = clickable(v);
                    if (c == null) {
                        return false;
                    }
                    c.performClick();
                    out.println("tapped '" + text + "' in notification");
                    return true;
                }
            } finally {
                wm.removeView(root);
            }
        }
        out.println("no view of the notification shows '" + text + "'");
        return true;
    }

    /** The hidden WebViews of Landavik ad clicks whose loads were played. */
    private final Set<android.webkit.WebView> playedWebViews = Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * Plays the loads of the hidden WebViews Landavik ad clicks opened (Robolectric's WebView loads nothing) as a WebView
     * does: the URL requested over HTTP, each redirect to the WebViewClient's shouldOverrideUrlLoading (followed unless it
     * returns true; a URL the client then loads itself is the next load), onPageFinished for the page at the end.
     */
    public void playWebViews() {
        for (Object r : new ArrayList<>(landavik.web.AdClickHandler.webViews)) {
            android.webkit.WebView web = (android.webkit.WebView) ((java.lang.ref.Reference<?>) r).get();
            if (web == null || shadowOf(web).getLastLoadedUrl() == null || !playedWebViews.add(web)) {
                continue;
            }
            String url = shadowOf(web).getLastLoadedUrl();
            try {
                for (int i = 0; i < 10; i++) {
                    out.println("webview load " + url);
                    java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                    c.setInstanceFollowRedirects(false);
                    int code = c.getResponseCode();
                    String location = c.getHeaderField("Location");
                    c.disconnect();
                    if (code / 100 != 3 || location == null) {
                        shadowOf(web).getWebViewClient().onPageFinished(web, url);
                        out.println("page opened " + url + " (HTTP " + code + ")");
                        break;
                    }
                    out.println("webview redirect to " + location);
                    String loaded = shadowOf(web).getLastLoadedUrl();
                    if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location)) {
                        url = location;
                    } else if (!loaded.equals(shadowOf(web).getLastLoadedUrl())) {
                        url = shadowOf(web).getLastLoadedUrl();
                    } else {
                        break;
                    }
                }
            } catch (java.io.IOException e) {
                out.println("!! " + e);
            }
        }
    }

    /** The user taps the view showing TEXT in the open dialog, the top activity or a platform view. */
    private void tap(String text) {
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            roots.add(d.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        for (PlatformView v : views.values()) {
            roots.add(v.getView());
        }
        for (View root : roots) {
            View v = find(root, text);
            if (v != null) {
                View c = clickable(v);
                (c != null ? c : v).performClick();
                out.println("tapped '" + text + "'");
                return;
            }
        }
        out.println("no view shows '" + text + "'");
    }

    /** Where a tap on the view goes: the view, or the nearest one around it that handles clicks; null when none does. */
    private static View clickable(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v.hasOnClickListeners() ? v : null;
    }

    /** The view showing text, or with the id named "#name". */
    private static View find(View v, String text) {
        if (text.startsWith("#") ? v.getId() != View.NO_ID && v.isShown() && text.equals("#" + idName(v))
                : v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    /** The back key: to the open dialog, else to the top activity. */
    private void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else {
            Activity a = top();
            a.onBackPressed();
            if (a.isFinishing()) {
                // Robolectric's Activity.onBackPressed only marks the activity finished; Android's ends in the activity's own finish()
                shadowOf(a).resetIsFinishing();
                a.finish();
            }
        }
        out.println("back");
        Activity l = launcher.get();
        if (l.isFinishing() && !l.isDestroyed()) {
            // a finished launcher activity is destroyed too, as Android does; an intent for it then starts it anew
            launcher.pause().stop().destroy();
            out.println("activity " + l.getClass().getName() + " finished");
        }
    }

    /** Writes Dart's shared preferences as Dart's shared_preferences plugin does: FlutterSharedPreferences, keys with "flutter.". */
    private void dartPrefs(JSONObject o) throws JSONException {
        android.content.SharedPreferences.Editor e = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.get(k);
            if (v == JSONObject.NULL) {
                e.remove("flutter." + k);
            } else if (v instanceof Boolean) {
                e.putBoolean("flutter." + k, (Boolean) v);
            } else if (v instanceof Integer || v instanceof Long) {
                e.putLong("flutter." + k, ((Number) v).longValue());
            } else if (v instanceof Number) {
                // the plugin keeps a double as a string behind its prefix
                e.putString("flutter." + k, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + v);
            } else {
                e.putString("flutter." + k, v.toString());
            }
        }
        e.commit();
        out.println("dart prefs " + o);
    }

    /** Prints what the stand-ins of outside services recorded (and what Firebase Analytics logged) since the last line. */
    private void printRecords() {
        printNew("firebase event", firebaseLog("Logging event: "));
        printNew("firebase user property", firebaseLog("Setting user property: "));
        printNew("thinkingdata event", TDAnalytics.events);
        printChanged("thinkingdata user properties", TDAnalytics.userProperties.toString());
        printNew("appsflyer event", AppsFlyerLib.getInstance().events);
        printChanged("topics", new ArrayList<>(FirebaseMessaging.topics));
        printNew("news server request", NewsApiServer.requests);
    }

    private void printNew(String what, List<?> list) {
        List<?> now;
        synchronized (list) {
            now = new ArrayList<>(list);
        }
        for (Object o : now.subList(Math.min((Integer) recorded.getOrDefault(what, 0), now.size()), now.size())) {
            out.println(what + " " + o);
        }
        recorded.put(what, now.size());
    }

    private void printChanged(String what, Object now) {
        // nothing recorded yet counts as empty
        if (!now.toString().equals(String.valueOf(recorded.put(what, now.toString())).replace("null", now instanceof List ? "[]" : "{}"))) {
            out.println(what + " " + now);
        }
    }

    /** Runs the services the app started (and destroys those it stopped), as Android would. */
    private void runServices() {
        ShadowApplication sa = shadowOf(app);
        for (Intent i; (i = sa.getNextStartedService()) != null; ) {
            try {
                String name = i.getComponent().getClassName();
                ServiceController<? extends Service> c = services.get(name);
                if (c == null) {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create();
                    services.put(name, c);
                }
                c.withIntent(i).startCommand(0, services.size());
            } catch (ClassNotFoundException e) {
                out.println("!! " + e);
            }
        }
        for (Intent i; (i = sa.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        // as Android reports them: the started services not yet stopped, in the foreground once they called startForeground
        List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Map.Entry<String, ServiceController<? extends Service>> e : services.entrySet()) {
            android.app.ActivityManager.RunningServiceInfo r = new android.app.ActivityManager.RunningServiceInfo();
            r.service = new ComponentName(app, e.getKey());
            r.process = app.getApplicationInfo().processName;
            r.pid = android.os.Process.myPid();
            r.started = true;
            r.foreground = shadowOf(e.getValue().get()).getLastForegroundNotification() != null && !shadowOf(e.getValue().get()).isForegroundStopped();
            running.add(r);
        }
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * Runs the app's scheduled jobs as JobScheduler does: once their deadline passed, or their minimum latency (a periodic
     * job: its period less the flex) passed and their constraints are met (a network: the active one; never charging, idle
     * or content triggers here). The job's service is created and bound and gets onStartJob; a one-off job leaves the
     * scheduler, a periodic one waits for its next period. Once the job is done (onStartJob answered false, or jobFinished)
     * its service is unbound and destroyed.
     */
    private void runJobs() {
        android.app.job.JobScheduler js = (android.app.job.JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        long now = android.os.SystemClock.elapsedRealtime();
        Map<android.app.job.JobInfo, long[]> pending = new IdentityHashMap<>();
        for (android.app.job.JobInfo j : js.getAllPendingJobs()) {
            long[] at = jobs.get(j);
            pending.put(j, at != null ? at : j.isPeriodic() ? new long[]{now + j.getIntervalMillis() - j.getFlexMillis(), now + j.getIntervalMillis()}
                    : new long[]{now + j.getMinLatencyMillis(), j.hasLateConstraint() ? now + j.getMaxExecutionDelayMillis() : Long.MAX_VALUE});
        }
        jobs = pending;
        for (Map.Entry<android.app.job.JobInfo, long[]> e : new ArrayList<>(pending.entrySet())) {
            android.app.job.JobInfo j = e.getKey();
            boolean late = now >= e.getValue()[1];
            if (!late && (now < e.getValue()[0] || j.getRequiredNetwork() != null && cm.getActiveNetwork() == null
                    || j.isRequireCharging() || j.isRequireDeviceIdle() || j.getTriggerContentUris() != null)) {
                continue;
            }
            jobs.remove(j);
            if (!j.isPeriodic()) {
                js.cancel(j.getId());
            }
            out.println("job " + j.getId() + " " + j.getService().getClassName() + " started");
            try {
                ServiceController<? extends android.app.job.JobService> c = Robolectric.buildService(
                        Class.forName(j.getService().getClassName()).asSubclass(android.app.job.JobService.class), new Intent().setComponent(j.getService())).create().bind();
                if (c.get().onStartJob(new android.app.job.JobParameters(null, null, j.getId(), j.getExtras(), j.getTransientExtras(), j.getClipData(),
                        j.getClipGrantFlags(), late, j.isExpedited(), j.isUserInitiated(), null, null, j.getRequiredNetwork() != null ? cm.getActiveNetwork() : null))) {
                    runningJobs.add(c);
                } else {
                    c.unbind().destroy();
                }
            } catch (ClassNotFoundException x) {
                out.println("!! " + x);
            }
        }
        for (Iterator<ServiceController<? extends android.app.job.JobService>> it = runningJobs.iterator(); it.hasNext(); ) {
            ServiceController<? extends android.app.job.JobService> c = it.next();
            if (shadowOf(c.get()).getIsJobFinished()) {
                it.remove();
                c.unbind().destroy();
            }
        }
    }

    /** Tells each newly registered NetworkCallback of the current network, when online, as Android does at once (onAvailable, capabilities, link properties). */
    private void tellNewCallbacks() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Set<android.net.ConnectivityManager.NetworkCallback> registered = shadowOf(cm).getNetworkCallbacks();
        toldCallbacks.retainAll(registered);
        android.net.Network n = cm.getActiveNetwork();
        for (android.net.ConnectivityManager.NetworkCallback cb : new ArrayList<>(registered)) {
            if (toldCallbacks.add(cb) && n != null) {
                cb.onAvailable(n);
                cb.onCapabilitiesChanged(n, cm.getNetworkCapabilities(n));
                cb.onLinkPropertiesChanged(n, cm.getLinkProperties(n) != null ? cm.getLinkProperties(n) : new android.net.LinkProperties());
            }
        }
    }

    /** Runs what the main looper holds and gives background work a moment, then prints new notifications. */
    public void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
            runJobs();
            tellNewCallbacks();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (shown.add(n)) {
                Bundle e = n.extras;
                out.println("notification channel=" + n.getChannelId() + " title=" + e.getCharSequence(Notification.EXTRA_TITLE)
                        + " text=" + e.getCharSequence(Notification.EXTRA_TEXT) + (n.contentView != null ? " view=" + views(n) : ""));
                // on a locked screen Android launches a notification's full-screen intent at once
                if (n.fullScreenIntent != null && ((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) {
                    try {
                        n.fullScreenIntent.send();
                        out.println("full-screen intent sent");
                    } catch (android.app.PendingIntent.CanceledException x) {
                        out.println("!! " + x);
                    }
                }
            }
        }
    }

    /** The texts of a notification's custom view, applied as the system UI does. */
    private String views(Notification n) {
        try {
            return n.contentView == null ? "" : describe(n.contentView.apply(app, new FrameLayout(app)));
        } catch (RuntimeException e) {
            return "!! " + e;
        }
    }

    /** {"action":..,"data":..,"component":..,"flags":..,"extras":{..}} as an Intent. */
    public Intent intent(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        Intent i = new Intent(o.optString("action", null));
        i.setFlags(o.optInt("flags"));
        if (o.has("data")) {
            i.setData(Uri.parse(o.getString("data")));
        }
        if (o.has("component")) {
            i.setComponent(new ComponentName(app, o.getString("component")));
        }
        JSONObject extras = o.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = extras.get(k);
                if (v instanceof Boolean) {
                    i.putExtra(k, (Boolean) v);
                } else if (v instanceof Integer) {
                    i.putExtra(k, (Integer) v);
                } else if (v instanceof Long) {
                    i.putExtra(k, (Long) v);
                } else if (v instanceof JSONObject) {
                    i.putExtra(k, bundle((JSONObject) v));
                } else {
                    i.putExtra(k, String.valueOf(v));
                }
            }
        }
        return i;
    }

    /** A nested JSON object as a Bundle; an object with "class" is that Parcelable, read from its other members (as the app's JSON). */
    private static Bundle bundle(JSONObject o) throws JSONException {
        Bundle b = new Bundle();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = o.get(k);
            if (v instanceof JSONObject && ((JSONObject) v).has("class")) {
                try {
                    b.putParcelable(k, (Parcelable) new com.google.gson.Gson().fromJson(v.toString(), Class.forName(((JSONObject) v).getString("class"))));
                } catch (ClassNotFoundException e) {
                    throw new JSONException(e.toString());
                }
            } else if (v instanceof JSONObject) {
                b.putBundle(k, bundle((JSONObject) v));
            } else if (v instanceof Boolean) {
                b.putBoolean(k, (Boolean) v);
            } else if (v instanceof Integer) {
                b.putInt(k, (Integer) v);
            } else if (v instanceof Long) {
                b.putLong(k, (Long) v);
            } else {
                b.putString(k, String.valueOf(v));
            }
        }
        return b;
    }

    /** JSON text as Maps, Lists and values, the way a channel delivers Dart's arguments. */
    public static Object parse(String json) throws JSONException {
        return json == null || json.isEmpty() ? null : plain(new JSONTokener(json).nextValue());
    }

    private static Object plain(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            Map<String, Object> m = new HashMap<>();
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, plain(o.get(k)));
            }
            return m;
        }
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                l.add(plain(((JSONArray) v).get(i)));
            }
            return l;
        }
        return v == JSONObject.NULL ? null : v;
    }

    /** The texts a view shows, for the printout. */
    public static String describe(View v) {
        StringBuilder sb = new StringBuilder(v.getClass().getSimpleName());
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" '").append(((TextView) v).getText()).append('\'');
        }
        if (v instanceof android.webkit.WebView && ((android.webkit.WebView) v).getUrl() != null) {
            sb.append(" page=").append(((android.webkit.WebView) v).getUrl());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}

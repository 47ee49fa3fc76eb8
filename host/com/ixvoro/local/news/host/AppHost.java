package com.ixvoro.local.news.host;

import adserver.AdConfigServer;
import adserver.LandavikAdServer;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.android.ump.UserMessagingPlatform;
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
            startActivities();
        }
        out.println("bye");
    }

    /** Starts the activities the app started (an ad's full-screen page...) as Android would, printing what they show. */
    private void startActivities() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            try {
                if (i.getComponent() == null) {
                    out.println("activity for " + i);
                    continue;
                }
                Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
                out.println("activity " + i.getComponent().getClassName() + " started: " + describe(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                out.println("!! " + t);
            }
            settle();
        }
    }

    /** Starts the launcher activity of the manifest, with an optional launch intent. */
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
        startProviders();
        validateNetwork();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        launcher = Robolectric.buildActivity(cls, intent).setup();
        out.println("activity " + cls.getName() + " started");
        settle();
        return launcher.get();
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
            shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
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
                launcher.newIntent(intent(parts.length > 1 ? line.substring(7) : "{}"));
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
            default:
                if (parts.length < 2) {
                    out.println("?? " + line);
                    return;
                }
                call(parts[0], parts[1], parse(rest));
        }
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
    }

    /** Runs what the main looper holds and gives background work a moment, then prints new notifications. */
    public void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runServices();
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
                        + " text=" + e.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** {"action":..,"data":..,"component":..,"extras":{..}} as an Intent. */
    public Intent intent(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        Intent i = new Intent(o.optString("action", null));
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
                } else {
                    i.putExtra(k, String.valueOf(v));
                }
            }
        }
        return i;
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
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}

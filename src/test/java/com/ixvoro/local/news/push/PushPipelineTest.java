package com.ixvoro.local.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.core.app.NotificationCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvoro.local.news.ActivityLifecycleCallbackImpl;
import com.ixvoro.local.news.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import app.log2.LifecycleUtil;
import newsapi.NewsApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushPipelineTest {
    private AppHost host;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        FirebaseRemoteConfig.reset();
        // a fresh process has no started activity: earlier test classes leave theirs started in
        // the process-wide counter, which would keep the app "in the foreground"
        for (Object owner : new Object[]{LifecycleUtil.class, com.ixvoro.local.news.Global.INSTANCE}) {
            java.lang.reflect.Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(owner instanceof Class ? "callbacks" : "activityLifecycleCallbackImpl");
            f.setAccessible(true);
            Object callbacks = f.get(owner instanceof Class ? null : owner);
            java.lang.reflect.Field count = ActivityLifecycleCallbackImpl.class.getDeclaredField("activityCount");
            count.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicInteger) count.get(callbacks)).set(0);
            java.lang.reflect.Field fg = ActivityLifecycleCallbackImpl.class.getDeclaredField("isForeground");
            fg.setAccessible(true);
            fg.setBoolean(callbacks, false);
        }
        app.boot.LocalNewsLifecycleCallbacks.Companion.setActivityStartCount(0);
        PushManager.INSTANCE.initialize(host.app, new PushManager.EventController2() {
            @Override
            public void logSimpleEvent(String eventName) {
                events.add(eventName);
            }

            @Override
            public void logEvent(String eventName, Map<String, ?> params) {
                events.add(eventName + " " + params);
            }

            @Override
            public void setUserProperty2(String name, String value) {
            }
        }, true);
    }

    private static String news(String id, String title) {
        return "{\"id\":\"" + id + "\",\"type\":\"news\",\"title\":\"" + title + "\",\"summary\":\"" + title + " summary\","
                + "\"link\":\"https://news.example/" + id + "\",\"published_time\":1765670000,\"like_count\":0,\"comment_count\":0,"
                + "\"source\":{\"id\":\"s1\",\"title\":\"Source\",\"icon_url\":\"\"}}";
    }

    private void serve(String json) throws Exception {
        File f = File.createTempFile("news", ".json");
        Files.write(f.toPath(), json.getBytes("UTF-8"));
        NewsApiServer.serve(f.getPath());
    }

    private Notification waitFor(Supplier<Notification> found, long millis) {
        long end = System.currentTimeMillis() + millis;
        Notification n;
        while ((n = found.get()) == null && System.currentTimeMillis() < end) {
            host.settle();
        }
        return n;
    }

    private Notification titled(String title) {
        for (Notification n : shadowOf(nm()).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if ((t != null && t.toString().contains(title)) || (text != null && text.toString().contains(title))) {
                return n;
            }
            NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(n);
            if (style != null && style.getMessages().stream().anyMatch(m -> String.valueOf(m.getText()).contains(title))) {
                return n;
            }
        }
        return null;
    }

    private NotificationManager nm() {
        return (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Map<String, Object> newsMap(String id, String title) {
        Map<String, Object> source = new HashMap<>();
        source.put("id", "s1");
        source.put("title", "Source");
        source.put("icon_url", "");
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("type", "news");
        m.put("title", title);
        m.put("summary", title + " summary");
        m.put("link", "https://news.example/" + id);
        m.put("published_time", 1765670000L);
        m.put("like_count", 0);
        m.put("comment_count", 0);
        m.put("source", source);
        return m;
    }

    @Test
    public void a8_residentNotificationShownAndRemoved() throws Exception {
        serve("[" + news("r1", "Resident headline") + "]");
        host.start(null);
        host.call("com.local.news.plus/push", "startNotificationService", AppHost.parse("{\"from\":\"test\"}"));
        // the resident notification shows the served news once its refresh is done
        assertNotNull(waitFor(() -> resident("Resident headline"), 30_000));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("request_news") && e.contains("success")));
        // the user taps its refresh button: the news served now replaces it
        serve("[" + news("r2", "Second headline") + "]");
        host.handle("tap-notification Resident headline > #residentRefreshIv");
        assertNotNull(waitFor(() -> {
            Notification n = shadowOf(nm()).getNotification(12001);
            return n != null && AppHost.describe(n.contentView.apply(host.app, new FrameLayout(host.app))).contains("Second headline") ? n : null;
        }, 30_000));
        host.call("com.local.news.plus/push", "stopNotificationService", null);
        assertNull(shadowOf(nm()).getNotification(12001));
        // the screen comes on with the service stopped: job 2124, run by JobScheduler, starts it again
        serve("[" + news("r3", "Resident follow-up") + "]");
        new app.tracking.PeriodicNetworkWork.ScreenOnReceiver().onReceive(host.app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNotNull(waitFor(() -> resident("Resident follow-up"), 30_000));
    }

    private Notification resident(String headline) {
        Notification n = shadowOf(nm()).getNotification(12001);
        return n != null && AppHost.describe(n.contentView.apply(host.app, new FrameLayout(host.app))).contains(headline) ? n : null;
    }

    /** Dart's sendMessage on the app_push channel, as the app's push of TYPE carries DATA. */
    private void sendMessage(String type, Object data) throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("type", type);
        message.put("data", data);
        message.put("pushConfigId", "0");
        message.put("pushFrom", "");
        message.put("uid", "");
        message.put("deviceId", "");
        host.call("com.local.news.plus/app_push", "sendMessage", message);
    }

    @Test
    public void a9_newsPushPostsItsTitleAndRepeatsUntilHandled() throws Exception {
        FirebaseRemoteConfig.set("push_mock_count", "3");
        host.start(null);
        sendMessage("DalsaNor", newsMap("n1", "Flood warning lifted"));
        Notification first = waitFor(() -> titled("Flood warning lifted"), 30_000);
        assertNotNull(first);
        assertEquals("news_push_max", first.getChannelId());
        // posted again (the silent copy) 4 s later, as long as nobody handled it
        Notification again = waitFor(() -> {
            Notification n = titled("Flood warning lifted");
            return n != null && "news_push_no_sound".equals(n.getChannelId()) ? n : null;
        }, 30_000);
        assertNotNull(again);
        // the user taps it: the launcher gets its intent and the repeats stop
        host.launcher.newIntent(shadowOf(again.contentIntent).getSavedIntent());
        host.settle();
        assertNull(titled("Flood warning lifted"));
        assertNull(waitFor(() -> titled("Flood warning lifted"), 5000));
    }

    @Test
    public void a10_weatherWarningPosted() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Storm warning");
        data.put("subtitle", "Heavy rain from 6 pm");
        data.put("address", "Springfield");
        host.start(null);
        sendMessage("weatherWarning", data);
        Notification n = waitFor(() -> titled("Storm warning"), 30_000);
        assertNotNull(n);
        assertEquals("weather_push", n.getChannelId());
    }

    @Test
    public void a10_forecastViewsShowTheTitleInTheTitleSlot() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Sunny spells");
        data.put("subtitle", "Highs of 24");
        data.put("address", "Springfield");
        host.start(null);
        sendMessage("weatherForecast", data);
        Notification n = waitFor(() -> titled("Sunny spells"), 30_000);
        assertNotNull(n);
        String collapsed = AppHost.describe(n.contentView.apply(host.app, new FrameLayout(host.app)));
        String expanded = AppHost.describe(n.bigContentView.apply(host.app, new FrameLayout(host.app)));
        assertTrue(collapsed, collapsed.contains("Sunny spells"));
        assertTrue(expanded, expanded.contains("Sunny spells") && expanded.contains("Highs of 24"));
    }

    @Test
    public void a10_briefNotificationClickOpensTheBriefItAnnounced() throws Exception {
        serve("[" + news("w1", "Parks reopen after storm") + "]");
        host.start(null);
        sendMessage("weatherBrief", AppHost.parse("{\"isMorning\":true,\"cityName\":\"Springfield\",\"todayHighTemp\":\"21\",\"todayLowTemp\":\"12\","
                + "\"todayWeatherIcon\":\"sunny.png\",\"tomorrowHighTemp\":\"18\",\"tomorrowLowTemp\":\"10\",\"tomorrowWeatherIcon\":\"rain.png\","
                + "\"isFahrenheit\":false,\"todayStr\":\"Today\",\"tomorrowStr\":\"Tomorrow\"}"));
        Notification n = waitFor(() -> shadowOf(nm()).getNotification(19999), 30_000);
        assertNotNull(n);
        // the user taps the news area of its expanded view: its own PendingIntent opens the brief
        host.handle("tap-notification Springfield > Parks reopen after storm");
        assertEquals(com.ixvoro.local.news.push.weather.WeatherBriefActivity.class, host.top().getClass());
        assertTrue(AppHost.describe(host.top().getWindow().getDecorView()).contains("Parks reopen after storm"));
        // a tap on the weather, then on the brief's news (its launch intent with the news): each opens the brief with its weather
        Intent weather = shadowOf(n.contentIntent).getSavedIntent();
        android.os.Bundle news = new android.os.Bundle();
        news.putParcelable("news_data", new com.google.gson.Gson().fromJson(news("w1", "Parks reopen after storm"), com.ixvoro.local.news.push.data.entity.NewsData.class));
        for (Intent tap : new Intent[]{weather, new Intent(weather).putExtra("referrer", "brief_push_news_notify").putExtra("news_data", news)}) {
            host.launcher.newIntent(tap);
            host.settle();
            Intent brief = shadowOf(host.app).getNextStartedActivity();
            assertEquals(com.ixvoro.local.news.push.weather.WeatherBriefActivity.class.getName(), brief.getComponent().getClassName());
            android.app.Activity shown = org.robolectric.Robolectric.buildActivity(com.ixvoro.local.news.push.weather.WeatherBriefActivity.class, brief).setup().get();
            assertTrue(AppHost.describe(shown.getWindow().getDecorView()).contains("Springfield"));
        }
    }

    @Test
    public void a10_eveningBriefShowsTomorrowsHighAndLowInTheTomorrowSlot() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("brief_data", new com.ixvoro.local.news.push.data.entity.BriefData(false, "Springfield", "21", "12", "sunny.png",
                "18", "10", "rain.png", false, new ArrayList<>(), "Today", "Tomorrow"));
        Intent brief = new Intent(host.app, com.ixvoro.local.news.push.weather.WeatherBriefActivity.class).putExtra("brief_data", bundle);
        android.app.Activity shown = org.robolectric.Robolectric.buildActivity(com.ixvoro.local.news.push.weather.WeatherBriefActivity.class, brief).setup().get();
        assertEquals("18°/10°C", ((android.widget.TextView) shown.findViewById(R.id.tomorrowHighLowTempTv)).getText().toString());
        assertEquals("21°/12°C", ((android.widget.TextView) shown.findViewById(R.id.todayHighLowTempTv)).getText().toString());
    }

    @Test
    public void a11_fcmPeriodMessagePostsOneItemOfItsList() throws Exception {
        host.fcm("{\"data\":{\"type\":\"period\",\"list\":\"[{\\\"id\\\":\\\"f1\\\",\\\"title\\\":\\\"Markets open higher\\\"}]\"}}");
        assertNotNull(waitFor(() -> titled("Markets open higher"), 30_000));
    }

    @Test
    public void a12_unlockPostsTriggerPushWhenAllowed() throws Exception {
        // the resident notification, the exit push (leaving the app) and the unlock push each take one
        serve("[" + news("u1", "Bridge reopens today") + "," + news("u1b", "Bridge tolls dropped") + "," + news("u1c", "Bridge lights fixed") + "]");
        host.start(null);
        host.call("com.local.news.plus/push", "startNotificationService", AppHost.parse("{\"from\":\"test\"}"));
        host.launcher.pause().stop(); // the user left the app, then unlocks the phone
        host.handle("broadcast {\"action\":\"android.intent.action.USER_PRESENT\"}");

        Notification bridge = waitFor(() -> titled("Bridge "), 30_000);
        assertNotNull(events + " " + NewsApiServer.requests, bridge);
        // a second unlock within the trigger's interval asks for no news (once the exit push's and the first unlock's
        // requests are answered: the answers come from the server's thread, maybe after the first push is posted)
        assertTrue(host.until(() -> events.stream().filter(e -> e.contains("/push/high_push")).count() >= 2));
        long asked = events.stream().filter(e -> e.contains("/push/high_push")).count();
        host.handle("broadcast {\"action\":\"android.intent.action.USER_PRESENT\"}");
        waitFor(() -> null, 1000);
        assertEquals(asked, events.stream().filter(e -> e.contains("/push/high_push")).count());
    }

    @Test
    public void a12_networkBackPostsTheNetworkChangePush() throws Exception {
        serve("[" + news("c1", "Ring road closed") + "]");
        host.start(null);
        app.log2.PushStateStore.INSTANCE.savePushTime("exit_news_push"); // an exit push a moment ago: leaving posts none
        host.launcher.pause().stop(); // the user left the app
        host.call("com.local.news.plus/push", "startNotificationService", AppHost.parse("{\"from\":\"test\"}")); // its network callback
        assertNotNull(waitFor(() -> resident("Ring road closed"), 30_000));
        serve("[" + news("c2", "Ring road reopened") + "]");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6)); // past the callback's 5 s window
        host.handle("network off");
        host.handle("network on");
        assertNotNull(waitFor(() -> titled("Ring road reopened"), 30_000));
        assertTrue(events.stream().anyMatch(e -> e.contains("push_from=net_change")));
    }

    @Test
    public void a12_leavingTheAppPostsTheExitPush() throws Exception {
        serve("[" + news("x1", "Ferry timetable changes") + "]");
        host.start(null);
        host.launcher.pause().stop(); // the last activity stops: the app went to the background
        assertNotNull(events.toString(), waitFor(() -> titled("Ferry timetable changes"), 30_000));
        assertTrue(events.stream().anyMatch(e -> e.contains("push_from=exit_news_push")));
    }

    @Test
    public void a9_newsRequestsCarryTheUsersLanguage() throws Exception {
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString("flutter.key_locale", "de").commit();
        serve("[" + news("l1", "Market square repaved") + "]");
        synchronized (NewsApiServer.requests) {
            NewsApiServer.requests.clear();
        }
        host.start(null);
        host.call("com.local.news.plus/push", "startNotificationService", AppHost.parse("{\"from\":\"test\"}")); // resident news: push.php type 3
        ImpressionCounter.INSTANCE.showPush(); // unlock news: push/high_push
        List<String> asked = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30_000; asked.size() < 2 && System.currentTimeMillis() < end; host.settle()) {
            synchronized (NewsApiServer.requests) {
                asked.clear();
                NewsApiServer.requests.stream().filter(r -> r.contains("type=3") || r.contains("/push/high_push")).forEach(asked::add);
            }
        }
        assertEquals(NewsApiServer.requests.toString(), 2, asked.stream().filter(r -> r.matches(".*language=de[,}].*")).count());
    }

    @Test
    public void unlockPostsNothingWhenNewsPushesAreOff() throws Exception {
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.key_is_news_push_open", false).commit();
        serve("[" + news("u2", "Should not show") + "]");
        host.start(null);
        host.call("com.local.news.plus/push", "startNotificationService", AppHost.parse("{\"from\":\"test\"}"));
        host.launcher.pause().stop();
        host.handle("broadcast {\"action\":\"android.intent.action.USER_PRESENT\"}");
        assertNull(waitFor(() -> titled("Should not show"), 2000));
        assertFalse(events.stream().anyMatch(e -> e.startsWith("request_news") && e.contains("high_push")));
    }

    @Test
    public void emptyOrFailedNewsAnswerPostsNothingAndIsReported() throws Exception {
        serve("[]");
        ImpressionCounter.INSTANCE.showPush();
        long end = System.currentTimeMillis() + 30_000;
        while (events.stream().noneMatch(e -> e.startsWith("request_news")) && System.currentTimeMillis() < end) {
            host.settle();
        }
        host.settle();
        assertTrue(events.stream().anyMatch(e -> e.startsWith("request_news") && e.contains("high_push")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("push_data_expired")));
        assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
        // a failed answer (the server has no news data: 503) likewise
        NewsApiServer.serve(null);
        ImpressionCounter.INSTANCE.showPush();
        end = System.currentTimeMillis() + 30_000;
        while (events.stream().noneMatch(e -> e.startsWith("request_news") && e.contains("fail")) && System.currentTimeMillis() < end) {
            host.settle();
        }
        assertTrue(events.stream().anyMatch(e -> e.startsWith("request_news") && e.contains("status=fail") && e.contains("code=503")));
        assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
    }

    @Test
    public void a13_workerRepostsActiveNotificationAtMaxPriority() throws Exception {
        FirebaseRemoteConfig.set("push_move_up_config", "{\"interval\":1}");
        FirebaseRemoteConfig.set("no_fsi_fre_group", "true"); // posted once, not looped by FullScreenPushManager
        host.start(null);
        host.call("com.local.news.plus/push", "setUserAgreeAuthorizeDataCollection", AppHost.parse("{\"isAgree\":true}"));
        // a notification posted with a tag (as Firebase posts its notification messages)
        nm().notify("FCM-Notification:1", 0, new NotificationCompat.Builder(host.app, "news_push")
                .setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle("Ferry delayed").build());
        Map<String, Object> data = new HashMap<>();
        data.put("title", "Fog this morning");
        data.put("address", "Springfield");
        sendMessage("weatherForecast", data);
        assertNotNull(waitFor(() -> titled("Fog this morning"), 30_000));
        com.ixvoro.local.news.push.work.MoveUpWorker.Companion.scheduleNextRun(true); // first run starts the interval
        waitFor(() -> null, 1500);
        com.ixvoro.local.news.push.work.MoveUpWorker.Companion.scheduleNextRun(true);
        Notification moved = waitFor(() -> {
            // WorkManager posts its start with the time of this clock: let it move with the wall clock
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Notification n = titled("Fog this morning");
            return n != null && "mute".equals(n.getChannelId()) ? n : null;
        }, 30_000);
        assertNotNull(moved);
        assertEquals(NotificationCompat.PRIORITY_MAX, moved.priority);
        // the tagged one is replaced under its tag: no second copy
        assertNotNull(waitFor(() -> {
            Notification n = shadowOf(nm()).getNotification("FCM-Notification:1", 0);
            return n != null && "mute".equals(n.getChannelId()) ? n : null;
        }, 5000));
        assertEquals(2, shadowOf(nm()).size());
    }

    @Test
    public void a15_newsCardShowsNewsAndOpensTheApp() {
        com.ixvoro.local.news.push.data.entity.NewsData data = new com.ixvoro.local.news.push.data.entity.NewsData(
                "c1", "news", "Library opens late", null, null, null, null, "https://news.example/c1", null, 0L, 0L,
                new com.ixvoro.local.news.push.data.entity.NewsSourceData("s1", "Source", "", null, null, null), null, 0L, null);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("news_data", data);
        Intent intent = new Intent(host.app, com.ixvoro.local.news.push.news.DalsaNorActivity.class).putExtra("news_data", bundle).putExtra("referrer", "notify_lock");
        com.ixvoro.local.news.push.news.DalsaNorActivity card = org.robolectric.Robolectric.buildActivity(com.ixvoro.local.news.push.news.DalsaNorActivity.class, intent).create().get();
        assertTrue(AppHost.describe(card.getWindow().getDecorView()).contains("Library opens late"));
        card.findViewById(com.ixvoro.local.news.push.R.id.pushLayout).performClick();
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals(com.ixvoro.local.news.MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("activity_push", opened.getStringExtra("referrer"));
        assertTrue(card.isFinishing());
        assertTrue(events.stream().anyMatch(e -> e.startsWith("news_click")));
    }

    @Test
    public void a15_newsTaskPostsThePopUpCardOfServedNews() throws Exception {
        serve("[" + news("p1", "Harbour festival tonight") + "]");
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // noon where the user lives, whatever this machine's clock says: the normal push runs from 9 to 21 o'clock
        int offset = Math.floorMod(12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour() + 12, 24) - 12;
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        try {
            host.start(null);
            host.launcher.pause().stop(); // the user left the app
            new DalsaNorTask().execute(); // what AppStartup's scheduler runs every minute
            Notification n = waitFor(() -> shadowOf(nm()).getNotification(12002), 30_000);
            assertNotNull(NewsApiServer.requests.toString(), n);
            assertEquals("news_push", n.getChannelId());
            assertNotNull(host.app.getSystemService(NotificationManager.class).getNotificationChannel("news_push"));
            // Android 12 and later refuse a PendingIntent without a mutability flag
            assertTrue((shadowOf(n.fullScreenIntent).getFlags() & shadowOf(n.contentIntent).getFlags() & android.app.PendingIntent.FLAG_IMMUTABLE) != 0);
            // the full-screen intent pops up the card with the news
            Intent card = shadowOf(n.fullScreenIntent).getSavedIntent();
            android.app.Activity shown = org.robolectric.Robolectric.buildActivity(com.ixvoro.local.news.push.news.DalsaNorActivity.class, card).setup().get();
            assertTrue(AppHost.describe(shown.getWindow().getDecorView()).contains("Harbour festival tonight"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void a14_dismissedNotificationIsReported() {
        Intent delete = new Intent("action_push_delete").putExtra("push_id", 31234).putExtra("push_from", "DalsaNor");
        delete.setPackage(host.app.getPackageName());
        host.app.sendBroadcast(delete);
        host.settle();
        assertTrue(events.stream().anyMatch(e -> e.startsWith("noti_remove") && e.contains("DalsaNor")));
    }
}

package com.ixvoro.local.news

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.edit
import app.boot.ProcessInitializer
import app.log2.AppLogger
import app.log2.PushPrefs
import app.log2.PushStateStore
import app.log2.RemoteConfigReader
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.PushPlugin
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.data.entity.NewsSourceData
import com.ixvoro.local.news.push.news.PushType
import com.ixvoro.local.news.push.news.SendMaxDalsaNorCase
import com.ixvoro.local.news.service.NotificationService
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import dalsanor.PushAction
import notification.PushNotifier
import tasks.TaskRunner
import kotlin.random.Random

@Suppress("DEPRECATION")
class TestActivity : Activity() {
    companion object

    /**
     * Every field except the title and link is a fixed sample value, and publishedTime is in epoch
     * seconds, e.g. 1710000000123 ms becomes 1710000000.
     */
    fun createNewsData(
        title: String,
        link: String = "http://www.baidu.com"
    ) = NewsData(
        "123", "type",
        title, "summary", arrayListOf(),
        "https://n.sinaimg.cn/spider2021616/100/w1600h900/20210616/119e-krpikqf2817626.jpg",
        "https://storage.example/images-test/20240515/6f139c75d949769cc3d2f8f78ef00ce0_small.webp",
        link,
        null,
        System.currentTimeMillis() / 1000,
        520,
        NewsSourceData(
            "222",
            "title2",
            "http://www.baidu.com",
            "1",
            "2",
            "3"
        ),
        "https://n.sinaimg.cn/spider2021616/100/w1600h900/20210616/119e-krpikqf2817626.jpg",
        100,
        null,
    )

    /**
     * Closes the screen directly instead of using the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        PushNotifier().createChannel(this)
        // The config and the repository are read off the main thread, and only the TextView update
        // is posted back with runOnUiThread.
        TaskRunner.runTask({
            runOnUiThread {
                val freq = RemoteConfigReader.instance.dalsaNorFreq
                findViewById<TextView>(R.id.tv1).text =
                    "当前推送间隔: $freq\n" + PushManager.repository.getItems().joinToString("\n")
            }
        })

        // Writes straight into the store named "FlutterSharedPreferences" with the "flutter." key
        // prefix, so that PushPrefs.getString2 in switchTest9 reads the same value; every time
        // this screen opens the type is reset to "B".
        val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        prefs.edit {
            putString("flutter.test9_user_type", "B")
        }

        bindAppLiveSwitch()
    }

    fun weatherForecast(view: View) {
        // Runs on the caller's thread; when bound to a view click this blocks the UI thread for
        // three seconds before the notification is built, which gives time to leave the app before
        // the push arrives.
        Thread.sleep(3000)
        PushNotifier().handleMessage(
            this,
            PushPlugin.PushMessage(
                from = "weatherForecast",
                data = mapOf(
                    "title" to "Weather Forecast",
                    "subtitle" to "Red Flag Warning form THU 6:00AM CST until THU 12:00 PM CST Red Flag Warning form THU 6:00AM CST until THU 12:00 PM CST ",
                    "icon" to "images/wic_overcast.png",
                    "address" to "San Francisco",
                )
            )
        )
    }

    fun weatherWarning(view: View) {
        Thread.sleep(3000)
        PushNotifier().handleMessage(
            this,
            PushPlugin.PushMessage(
                from = "weatherWarning",
                data = mapOf(
                    "title" to "Excessive Heat",
                    "subtitle" to "Red Flag Warning form THU 6:00AM CST until THU 12:00 PM CST Red Flag Warning form THU 6:00AM CST until THU 12:00 PM CST ",
                    "icon" to "images/wic_warning_red.png",
                    "address" to "San Francisco",
                )
            )
        )
    }

    /**
     * Sends a link that starts with "//" and has no scheme, to exercise how the news push handles
     * a link it cannot open directly.
     */
    fun fcmInvalidLinkPush(view: View) {
        Thread.sleep(3000)
        PushNotifier().handleMessage(
            this,
            PushPlugin.PushMessage(
                "DalsaNor",
                createNewsData(
                    "invalidLink(//)",
                    "//conexaoto.com.br/2025/03/14/festejo-de-sao-jose-2025-na-paroquia-sao-jose-conta-com-dez-dias-de-programacao"
                ).toPushPayload()
            )
        )
    }

    /**
     * Same as above, but the link has no scheme and no leading slashes at all.
     */
    fun fcmInvalidLinkPush2(view: View) {
        Thread.sleep(3000)
        PushNotifier().handleMessage(
            this,
            PushPlugin.PushMessage(
                "DalsaNor",
                createNewsData(
                    "invalidLink(noScheme)",
                    "conexaoto.com.br/2025/03/14/festejo-de-sao-jose-2025-na-paroquia-sao-jose-conta-com-dez-dias-de-programacao"
                ).toPushPayload()
            )
        )
    }

    fun fcmCustomLinkPush(view: View) {
        Thread.sleep(3000)
        // The link is taken as typed, so an empty field yields an empty link in the payload.
        val link = findViewById<EditText>(R.id.acetCustomLink)
            .text.toString()

        PushNotifier().handleMessage(
            this,
            PushPlugin.PushMessage(
                "DalsaNor",
                createNewsData("Fcm custom link: $link", link).toPushPayload()
            )
        )
    }

    /**
     * Builds the same key layout that fcmPush writes by hand, so a NewsData can be fed through the
     * FCM message path; nullable fields become an empty string or empty list so that no map value
     * is null.
     */
    fun NewsData.toPushPayload() = mapOf(
        "id" to this.id,
        "type" to type,
        "title" to title,
        "summary" to (summary ?: ""),
        "images" to (images ?: arrayListOf<String>()),
        "big_image" to (imageUrl ?: ""),
        "small_image" to (smallImage ?: ""),
        "link" to link,
        "author" to (author ?: ""),
        "published_time" to publishedTime,
        "like_count" to likeCount,
        "source" to newsSource.let {
            // The source is flattened into a nested map with snake_case keys, matching the
            // "source" entry in fcmPush.
            mapOf(
                "id" to it.id,
                "title" to it.title,
                "icon_url" to it.iconUrl,
                "area_level1" to it.areaLevel1,
                "area_level2" to it.areaLevel2,
                "area_level3" to it.areaLevel3
            )
        },
        "video_id" to (videoId ?: ""),
        "comment_count" to commentCount,
        "topic" to (topics ?: arrayListOf<String>())
    )


    fun fcmPush(view: View) {
        Thread.sleep(3000)

        // "author" and "topic" are the literal string "null", not a null value, and "topic" is a
        // string where toPushPayload puts a list; the title gets a random suffix so that repeated
        // pushes differ.
        val data = mapOf(
            "id" to "111",
            "type" to "type",
            "title" to "Germany's chancellor heads for China amid public concern about growing dependencegrowing dependence " + Random.nextInt(),
            "summary" to "summary",
            "images" to arrayListOf<String>(),
            "big_image" to "https://n.sinaimg.cn/spider2021616/100/w1600h900/20210616/119e-krpikqf2817626.jpg",
            "small_image" to "https://cdn.example/20240516/1cda3bfb91a0d10b2811ea607049bfc5_small.webp",
            "link" to "http://www.baidu.com",
            "author" to "null",
            "published_time" to System.currentTimeMillis() / 1000,
            "like_count" to 520,
            "source" to mapOf(
                "id" to "222",
                "title" to "title2",
                "icon_url" to "http://www.baidu.com",
                "area_level1" to "1",
                "area_level2" to "2",
                "area_level3" to "3"
            ),
            "video_id" to "https://n.sinaimg.cn/spider2021616/100/w1600h900/20210616/119e-krpikqf2817626.jpg",
            "comment_count" to 100,
            "topic" to "null",
        )

        PushNotifier().handleMessage(
            this,
            PushPlugin.PushMessage(
                "DalsaNor",
                data
            )
        )
    }

    @SuppressLint("SetTextI18n")
    fun switchTest9(view: View) {
        val type = PushPrefs.getString2("flutter.test9_user_type")
        // Any stored value other than "A", including a missing one, toggles to "A"; only "A" goes
        // to "B".
        val nextType = if (type == "A") "B" else "A"

        val prefs = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        prefs.edit {
            putString("flutter.test9_user_type", nextType)
        }

        Toast.makeText(this, "test9 -> $nextType", Toast.LENGTH_SHORT).show()
    }


    /**
     * Same payload as fcmPush but under "Hot_Push" and without the delay, so it fires immediately
     * on the caller's thread.
     */
    fun fcmPush2(view: View) {
        PushNotifier().handleMessage(
            this,
            PushPlugin.PushMessage(
                "Hot_Push",
                mapOf(
                    "id" to "111",
                    "type" to "type",
                    "title" to "Germany's chancellor heads for China amid public concern about growing dependencegrowing dependence " + Random.nextInt(),
                    "summary" to "summary",
                    "images" to arrayListOf<String>(),
                    "big_image" to "https://n.sinaimg.cn/spider2021616/100/w1600h900/20210616/119e-krpikqf2817626.jpg",
                    "small_image" to "https://cdn.example/20240516/1cda3bfb91a0d10b2811ea607049bfc5_small.webp",
                    "link" to "http://www.baidu.com",
                    "author" to "null",
                    "published_time" to System.currentTimeMillis() / 1000,
                    "like_count" to 520,
                    "source" to mapOf(
                        "id" to "222",
                        "title" to "title2",
                        "icon_url" to "http://www.baidu.com",
                        "area_level1" to "1",
                        "area_level2" to "2",
                        "area_level3" to "3"
                    ),
                    "video_id" to "https://n.sinaimg.cn/spider2021616/100/w1600h900/20210616/119e-krpikqf2817626.jpg",
                    "comment_count" to 100,
                    "topic" to "null",
                )
            )
        )
    }

    fun localPush(view: View) {
        // Uses the process-wide scope rather than blocking like the other buttons, so the
        // three-second delay does not freeze the UI and the work is not tied to this activity's
        // lifecycle.
        ProcessInitializer.instance.scope.launch {
            delay(3000)
            listOf(PushAction()).forEach { it.run() }
        }
    }

    fun maxPush(view: View) {
        val data = createNewsData("maxNews,maxNews,maxNews,maxNews,maxNews,maxNews,maxNews,maxNews,maxNews,maxNews,")
        val nextData = createNewsData("nextNews,nextNews,nextNews,nextNews,nextNews,nextNews,nextNews,nextNews,nextNews,")

        // Builds the max-news push from two sample items, the main one and the next one, as a
        // local push under the "unlock" label.
        SendMaxDalsaNorCase(
            PushManager.application,
            "unlock",
            PushType.LOCAL,
            data,
            nextData
        ).sendMaxDalsaNor()
    }

    fun resetFCMInterval(view: View) {
        // Setting the last FCM push time to 0 makes the stored interval look fully elapsed, so the
        // next FCM push is not held back by the frequency limit.
        PushPrefs.lastFcmPushTime = 0
        Toast.makeText(this, "重制成功", Toast.LENGTH_SHORT).show()
    }

    fun eveningWeather(view: View) {
        Thread.sleep(3000)
        // "isFahrenheit" is false here and true in morningWeather, so the two buttons cover both
        // temperature units; the dates are passed as comma-separated strings.
        val data = mapOf(
            "isMorning" to false,
            "cityName" to "San Francisco",

            "todayHighTemp" to "48",
            "todayLowTemp" to "28",
            "todayWeatherIcon" to "images/wic_fog_mist.png",
            "tomorrowHighTemp" to "37",
            "tomorrowLowTemp" to "27",
            "tomorrowWeatherIcon" to "images/wic_hail.png",

            "isFahrenheit" to false,
            "todayStr" to "2024,03,07",
            "tomorrowStr" to "2024,03,08",
        )

        PushNotifier().launchBriefChecked(
            this,
            data,
            createNewsData("eveningWeather news 1,eveningWeather news 1,eveningWeather news 1,eveningWeather news 1,eveningWeather news 1,",)
        )
    }

    fun morningWeather(view: View) {
        Thread.sleep(3000)
        val data = mapOf(
            "isMorning" to true,
            "cityName" to "San Francisco",

            "todayHighTemp" to "48",
            "todayLowTemp" to "28",
            "todayWeatherIcon" to "images/wic_thunderstorm_with_sleet.png",
            "tomorrowHighTemp" to "37",
            "tomorrowLowTemp" to "27",
            "tomorrowWeatherIcon" to "images/wic_snow.png",

            "isFahrenheit" to true,
            "todayStr" to "2024,03,07",
            "tomorrowStr" to "2024,03,08",
        )

        PushNotifier().launchBriefChecked(
            this,
            data,
            createNewsData("morningWeather News1,morningWeather News1,morningWeather News1,morningWeather News1,morningWeather News1")
        )
    }



    fun bindAppLiveSwitch() {
        // The switch mirrors PushStateStore: its initial state is read once here, and every later
        // toggle is written back and logged.
        val switch = findViewById<SwitchCompat>(R.id.switchAppLive)

        // 1. 初始同步
        switch.isChecked = PushStateStore.instance.isHandleAppLiveWork()

        // 2. 监听用户手动切换
        switch.setOnCheckedChangeListener { _, isChecked ->
            // 写入开关
            PushStateStore.instance.setHandleAppLiveWork(isChecked)

            AppLogger.withTag("TestActivity").log("switchAppLive: $isChecked")
        }
    }

    fun stopService(view: View) {
        NotificationService.stop(this)
    }
}

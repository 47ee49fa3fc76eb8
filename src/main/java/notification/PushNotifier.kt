/*
 * Builds and posts Android notifications for weather forecasts, weather warnings and the weather
 * brief, and turns news pushes into NewsData for DalsaNorCase, choosing the path by the push
 * message's type in handleMessage. Each weather path fills a collapsed and an expanded
 * RemoteViews, captures them in one builder block, and builds it twice: once on "weather_push" and
 * once on "news_push_no_sound". notifyOrQueue then posts the first at once or hands both to
 * FullScreenPushManager. The brief path asks the repository for one news item first and may load
 * its image with Glide, so its notification is built from callbacks rather than inline. Forecast,
 * warning and brief each post under their own fixed id (19998, 19997, 19999) and reuse that number
 * in their delete broadcast.
 */
package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import brief.TempFormatter
import callback.PushCallback
import com.ixvoro.local.news.push.PendingIntentFlags
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.PushPlugin
import com.ixvoro.local.news.push.R
import com.ixvoro.local.news.push.data.entity.BriefData
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.data.entity.NewsSourceData
import com.ixvoro.local.news.push.data.entity.Topic
import com.ixvoro.local.news.push.dpToPx
import com.ixvoro.local.news.push.getAppName
import com.ixvoro.local.news.push.getBroadcastPendingIntent
import com.ixvoro.local.news.push.getLaunchIntent
import com.ixvoro.local.news.push.loadFlutterBitmap
import com.ixvoro.local.news.push.logDebug
import com.ixvoro.local.news.push.news.DalsaNorCase
import com.ixvoro.local.news.push.news.PushType
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.log2.FullScreenPushManager
import app.log2.PushPrefs
import app.log2.PushStateStore
import app.log2.PushWorkData
import app.log2.RemoteConfigReader

/**
 * Has no fields of its own; switches and saved briefs live in PushPrefs and PushStateStore, and
 * the queue lives in FullScreenPushManager.
 */
class PushNotifier {

    // Posts the notification right away, or hands both variants to the full-screen push queue.
    fun notifyOrQueue(
        context: Context,
        id: Int,
        bigPictureNotification: Notification,
        noSound: Notification,
        afterNotified: () -> Unit
    ) {
        // In this group only the sounding variant is posted and the no-sound one is dropped, and
        // afterNotified runs synchronously right after notify.
        if (RemoteConfigReader.isNoFsiFreGroup()) {
            NotificationManagerCompat.from(context).notify(id, bigPictureNotification)
            afterNotified()
        } else {
            // Kotlin's SAM conversion wraps the lambda; when it runs in this branch is decided by
            // FullScreenPushManager.
            val runnable = Runnable(afterNotified)
            val pushWorkData = PushWorkData(id, bigPictureNotification, noSound, runnable)
            FullScreenPushManager.enqueue(pushWorkData)
        }
    }

    /**
     * Applies the caller's block to a fresh builder for the given channel. Callers build the same
     * block twice, so both notifications share the same RemoteViews and PendingIntent objects and
     * differ only in channel.
     */
    fun buildNotification(
        context: Context,
        channelId: String,
        block: NotificationCompat.Builder.() -> Unit
    ): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
        block.invoke(builder)
        return builder.build()
    }

    fun createChannel(context: Context) {
        // Channels exist only from API 26; below that NotificationCompat ignores channel ids. Only
        // the "weather_push" channel is registered here, with high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                "weather_push",
                "weather",
                NotificationManager.IMPORTANCE_HIGH
            )
            val compat = NotificationManagerCompat.from(context)
            compat.createNotificationChannel(notificationChannel)
        }
    }


    /**
     * Reads title, subtitle and icon as optional, but address is cast to a non-null String, so a
     * missing or non-String address throws before any view or notification is built.
     */
    fun showForecast(context: Context, data: Map<String, Any?>) {
        val title = data["title"] as String?
        val subtitle = data["subtitle"] as String?
        val icon = data["icon"] as String?
        val address = data["address"] as String
        // The first layout backs the collapsed and (on API 31+) heads-up view; the second backs
        // the expanded view.
        val remoteViews = RemoteViews(context.packageName, R.layout.notification_weather_forecast)
        val remoteViews2 =
            RemoteViews(context.packageName, R.layout.notification_weather_forecast_big)
        // The collapsed view shows the title in its title slot, and the big view shows the
        // title and subtitle in their own slots. The title also reaches the standard content
        // title.
        remoteViews.setTextViewText(R.id.forecastTitleTv, title)
        remoteViews.setTextViewText(R.id.forecastAddressTv, address)
        remoteViews2.setTextViewText(R.id.forecastAddressTv, address)
        remoteViews2.setTextViewText(R.id.forecastTitleTv, title)
        remoteViews2.setTextViewText(R.id.forecastSubtitleTv, subtitle)
        // The icon key is decoded twice, so each RemoteViews gets its own bitmap; with no icon
        // both image views keep whatever the layouts define.
        if (icon != null) {
            val loadFlutterBitmap = context.loadFlutterBitmap(icon)
            remoteViews.setImageViewBitmap(R.id.forecastIconIv, loadFlutterBitmap)
            val bigPictureBitmap = context.loadFlutterBitmap(icon)
            remoteViews2.setImageViewBitmap(R.id.forecastIconIv, bigPictureBitmap)
        }
        // getLaunchIntent may return null, so extras are added with safe calls; the referrer and
        // push_id 19998 ride along to the opened activity.
        val launchIntent = context.getLaunchIntent()
        launchIntent?.putExtra("referrer", "forecast_push")
        launchIntent?.putExtra("push_id", 19998)
        // The delete broadcast is pinned to this app's package by setting the package, and carries
        // the same id 19998 as the notification.
        val intent = Intent("action_push_delete")
        intent.putExtra("push_id", 19998)
        intent.`package` = context.packageName
        val broadcastPendingIntent = context.getBroadcastPendingIntent(19998, intent)
        // Runs once per buildNotification call. The group key includes the current time, so each
        // build gets its own group and the two variants can differ by a millisecond. Content title
        // and text fall back to "" when the map had no value.
        val block: (NotificationCompat.Builder) -> Unit = { builder: NotificationCompat.Builder ->
            builder.setSmallIcon(R.drawable.ic_notify)
            val notificationCompatBuilder = builder
            val style = NotificationCompat.DecoratedCustomViewStyle()
            notificationCompatBuilder.setStyle(style)
            builder.setGroup("forecast_" + System.currentTimeMillis())
            builder.setAutoCancel(true)
            builder.setContentTitle(title ?: "")
            builder.setContentText(subtitle ?: "")
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    997,
                    launchIntent,
                    PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            builder.setDeleteIntent(broadcastPendingIntent)
            builder.setCustomContentView(remoteViews)
            builder.setCustomBigContentView(remoteViews2)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 the heads-up shows the compact layout; earlier versions show the big
                // layout instead.
                builder.setCustomHeadsUpContentView(remoteViews)
            } else {
                builder.setCustomHeadsUpContentView(remoteViews2)
            }
        }
        // The shown event is logged only when notifyOrQueue runs its callback, so a queued
        // notification logs when the queue runs it, not here.
        notifyOrQueue(
            context,
            19998,
            buildNotification(context, "weather_push", block),
            buildNotification(context, "news_push_no_sound", block)
        ) { trackChangeShown() }
    }

    private fun trackChangeShown() {
        PushManager.logEvent("noti_change_show")
    }

    /**
     * Does nothing when the news push switch is off. Topics are parsed first and on their own, so
     * bad topics only drop the topics, while any bad required field drops the whole push.
     */
    fun showNews(
        context: Context,
        data: Map<String, Any?>,
        type: String,
        configId: String = "0",
        uid: String = "",
        deviceId: String = ""
    ) {
        if (!PushPrefs.isDalsaNorOpen()) return

        var newsTopics: ArrayList<Topic>? = null

        // A malformed topic list is logged and the push is still sent without topics.
        try {
            // The cast is unchecked; wrong element types surface inside map as ClassCastException
            // (e.g. an "id" sent as a String) and are caught below, leaving newsTopics null.
            val listOfTopics = data["topic"] as ArrayList<MutableMap<String, Any?>>?

            if (listOfTopics != null) {
                val newList = listOfTopics.map { topicMap: MutableMap<String, Any?> ->
                    val id = topicMap["id"] as Int
                    val name = topicMap["name"] as String
                    Topic(id, name)
                }
                // map returns a List, so this cast succeeds only when that list is an ArrayList;
                // otherwise the catch leaves newsTopics null.
                val arrayListTopic = newList as ArrayList<Topic>
                newsTopics = arrayListTopic
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val pushData = newsTopics
            val context1 = context
            val data1 = data
            // pushFrom keeps the message type because the next lines declare a local type that
            // shadows the parameter; type below is the news item's own "type" field.
            val pushFrom = type
            val pushType = PushType.FCM
            // id, type, title, link and the source's id, title and icon_url are required: a
            // missing or non-String value throws, is caught below, and nothing is sent.
            val id = data1["id"] as String
            val type = data1["type"] as String
            val title = data1["title"] as String
            val summary = data1["summary"] as String?
            val imageUrls = data1["images"] as ArrayList<String>?
            val imageUrl = data1["big_image"] as String?
            val auHeadImageUrl = data1["small_image"] as String?
            val linkUrl = data1["link"] as String
            val author = data1["author"] as String?
            val publishAt = data1["published_time"].toString().toLong()
            val longAt = data1["like_count"].toString().toLong()
            // The source object must be a map; its area levels are optional and may stay null.
            val newsSource = data1?.get("source") as MutableMap<String, Any?>
            val sourceId = newsSource["id"] as String
            val sourceTitle = newsSource["title"] as String
            val icon = newsSource["icon_url"] as String
            val areaLevel1 = newsSource["area_level1"] as String?
            val areaLevel2 = newsSource["area_level2"] as String?
            val areaLevel3 = newsSource["area_level3"] as String?
            val source1 = NewsSourceData(
                sourceId,
                sourceTitle,
                icon,
                areaLevel1,
                areaLevel2,
                areaLevel3
            )
            val videoId = data1["video_id"] as String?
            val commentCount = data1["comment_count"].toString().toLong()
            val dalsaNor1 =
                NewsData(
                    id,
                    type,
                    title,
                    summary,
                    imageUrls,
                    imageUrl,
                    auHeadImageUrl,
                    linkUrl,
                    author,
                    publishAt,
                    longAt,
                    source1,
                    videoId,
                    commentCount,
                    pushData
                )
            // The push is tagged PushType.FCM; configId, uid and deviceId keep their defaults "0",
            // "" and "" unless handleMessage passes the message's values.
            DalsaNorCase(context1, pushFrom, pushType, dalsaNor1, configId, uid, deviceId).sendPush()
            // Reached only when building and sending did not throw, so a failed push leaves the
            // last FCM push time unchanged.
            PushPrefs.setLastFcmPushTime(System.currentTimeMillis())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same steps as showForecast with warning layouts, id 19997 and request code 996;
     * the address cast throws the same way when the value is missing.
     */
    fun showWarning(context: Context, data: Map<String, Any?>) {
        val title = data["title"] as String?
        val subtitle = data["subtitle"] as String?
        val icon = data["icon"] as String?
        val address = data["address"] as String

        val remoteViews = RemoteViews(context.packageName, R.layout.notification_weather_warning)
        val remoteViews2 =
            RemoteViews(context.packageName, R.layout.notification_weather_warning_big)
        remoteViews.setTextViewText(R.id.warningTitleTv, title)
        remoteViews.setTextViewText(R.id.warningAddressTv, address)
        remoteViews2.setTextViewText(R.id.warningTitleTv, title)
        remoteViews2.setTextViewText(R.id.warningAddressTv, address)
        remoteViews2.setTextViewText(R.id.warningSubtitleTv, subtitle)

        if (icon != null) {
            val contentViewBitmap = context.loadFlutterBitmap(icon)
            remoteViews.setImageViewBitmap(R.id.warningIconIv, contentViewBitmap)
            val bigContentViewBitmap = context.loadFlutterBitmap(icon)
            remoteViews2.setImageViewBitmap(R.id.warningIconIv, bigContentViewBitmap)
        }
        val launchIntent = context.getLaunchIntent()
        launchIntent?.putExtra("referrer", "warning_push")
        // The raw "warning" value reaches the opened activity as a String extra; a non-null value
        // of another type throws here before anything is posted.
        launchIntent?.putExtra("warning_data", data["warning"] as String?)
        launchIntent?.putExtra("push_id", 19997)
        val intent = Intent("action_push_delete")
        intent.putExtra("push_id", 19997)
        intent.`package` = context.packageName
        val broadcastPendingIntent = context.getBroadcastPendingIntent(19997, intent)

        // Group key, fallbacks and heads-up choice match the forecast block, with the "warning_"
        // group prefix.
        val block: (NotificationCompat.Builder) -> Unit = { builder: NotificationCompat.Builder ->
            builder.setSmallIcon(R.drawable.ic_notify)
            val notificationCompatBuilder = builder
            val style = NotificationCompat.DecoratedCustomViewStyle()
            notificationCompatBuilder.setStyle(style)
            builder.setGroup("warning_" + System.currentTimeMillis())
            builder.setAutoCancel(true)
            builder.setContentTitle(title ?: "")
            builder.setContentText(subtitle ?: "")
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context,
                    996,
                    launchIntent,
                    PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            builder.setDeleteIntent(broadcastPendingIntent)
            builder.setCustomContentView(remoteViews)
            builder.setCustomBigContentView(remoteViews2)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setCustomHeadsUpContentView(remoteViews)
            } else {
                builder.setCustomHeadsUpContentView(remoteViews2)
            }
        }
        // Like the forecast, the warning is posted or queued under 19997 and logs its shown event
        // from the callback.
        notifyOrQueue(
            context,
            19997,
            buildNotification(context, "weather_push", block),
            buildNotification(context, "news_push_no_sound", block)
        ) { trackWarningShown() }
    }

    private fun trackWarningShown() {
        PushManager.logEvent("noti_bw_show")
    }

    /**
     * A message with no data is dropped. Types not listed fall through the when and are ignored.
     */
    fun handleMessage(cxt: Context, message: PushPlugin.PushMessage) {
        val data = message.data ?: return
        when (message.type) {
            "weatherForecast" -> showForecast(cxt, data)
            "weatherBrief" -> requestBrief(cxt, data)
            "weatherWarning" -> showWarning(cxt, data)
            "DalsaNor" -> showNews(cxt, data, message.type)
            "TopicPush", "NoTopicPush", "Hot_Push", "admin_push", "recommend_a", "recommend_b" -> showNews(
                cxt,
                data,
                message.type,
                message.pushConfigId,
                message.uid,
                message.deviceId
            )
        }
    }

    /**
     * Whether the repository answers or fails, the brief is still launched with the original data;
     * a failure only means no news item. The callback names its argument data1 so data stays the
     * push map.
     */
    fun requestBrief(context: Context, data: Map<String, Any?>) {
        val repository = PushManager.repository
        val pushCallback = object : PushCallback<NewsData> {
            override fun onFailure() {
                launchBrief(context, data, null)
            }

            override fun success(data1: NewsData) {
                launchBrief(context, data, data1)
            }
        }
        repository.requestWeatherPushNews(pushCallback)
    }

    /**
     * Forwards unchanged to launchBrief.
     */
    fun launchBriefChecked(cxt: Context, argument: Map<String, Any?>, data: NewsData?) {
        launchBrief(cxt, argument, data)
    }

    /**
     * Logs LaunchBrief with the current time in milliseconds as a string before anything is
     * parsed.
     */
    fun launchBrief(context: Context, data: Map<String, Any?>, news: NewsData?) {
        PushManager.logEvent(
            "LaunchBrief",
            mapOf("time" to System.currentTimeMillis().toString())
        )
        // The brief carries zero or one news item.
        val newsList = if (news == null) emptyList<NewsData>() else listOf<NewsData>(news)
        // Every brief field is cast to a non-null type; a missing key or wrong type throws here,
        // so nothing is shown and nothing is saved.
        val briefData = BriefData(
            data["isMorning"] as Boolean,
            data["cityName"] as String,
            data["todayHighTemp"] as String,
            data["todayLowTemp"] as String,
            data["todayWeatherIcon"] as String,
            data["tomorrowHighTemp"] as String,
            data["tomorrowLowTemp"] as String,
            data["tomorrowWeatherIcon"] as String,
            data["isFahrenheit"] as Boolean,
            newsList,
            data["todayStr"] as String,
            data["tomorrowStr"] as String
        )

        // sendBrief may post later from a Glide callback, while the save below runs at once.
        sendBrief(briefData, context, news)
        // The brief posted under id 19999 is kept, so a click on its notification opens it.
        PushStateStore.saveBrief(briefData, 19999)
    }

    /**
     * Returns false when briefs are switched off (nothing shown) or when there is no news (brief
     * shown without news), and true once the image load has started; true does not mean the
     * notification was posted yet.
     */
    fun sendBrief(
        briefData: BriefData,
        context: Context,
        news: NewsData?,
        eventName: String = "noti_weather_show"
    ): Boolean {
        if (!PushPrefs.isWeatherBriefOpen()) {
            "send brief close".logDebug()
            return false
        }
        if (news == null) {
            "send brief without news".logDebug()
            showBriefNotification(context, briefData, null, null, eventName)
            return false
        }
        // Glide is bound to the application context so the load is not tied to a shorter-lived
        // component.
        val glideImage = Glide.with(context.applicationContext)
        val bitmapRequestBuilder = glideImage.asBitmap()
        // The image is requested as a 100 dp square, e.g. 300 × 300 px on a density of 3.
        val imageSize = dpToPx(100.0f).toInt()

        // Center-crops to the square first, then rounds the corners with a 16 px radius.
        bitmapRequestBuilder.override(imageSize, imageSize).load(news.getImageUrl()).apply(
            RequestOptions().transform(CenterCrop(), RoundedCorners(16))
        ).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                "send brief with news".logDebug()
                showBriefNotification(
                    context,
                    briefData,
                    news,
                    bitmap,
                    eventName
                )
            }

            // A failed image still posts the brief with its news item, just with a null bitmap.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                "send brief with news".logDebug()
                showBriefNotification(
                    context,
                    briefData,
                    news,
                    null,
                    eventName
                )
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }
        })
        return true
    }

    /**
     * The collapsed view always uses a "no_news" layout, morning or evening by
     * briefData.isMorning; the news layout is added only as the expanded view.
     */
    fun showBriefNotification(
        context: Context,
        briefData: BriefData,
        newsData: NewsData?,
        bitmap: Bitmap?,
        eventName: String
    ) {
        val layout = if (briefData.isMorning) {
            R.layout.notification_weather_brief_morning_no_news
        } else {
            R.layout.notification_weather_brief_evening_no_news
        }

        val remoteViews = RemoteViews(context.packageName, layout)
        // var because the news branch replaces it with a second launch intent for the news click.
        var launchIntent = context.getLaunchIntent()
        launchIntent?.putExtra("referrer", "brief_push_weather_notify")
        launchIntent?.putExtra("push_id", 19999)
        // Request code 998 serves both the weather area click and the notification's content
        // intent.
        val activity = PendingIntent.getActivity(
            context,
            998,
            launchIntent,
            PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val intent = Intent("action_push_delete")
        intent.putExtra("push_id", 19999)
        intent.`package` = context.packageName
        val broadcastPendingIntent = context.getBroadcastPendingIntent(19999, intent)
        remoteViews.setTextViewText(R.id.appNameTv, context.getAppName())
        remoteViews.setTextViewText(R.id.todayHighTempTv, briefData.todayHighTemp)
        remoteViews.setTextViewText(R.id.todayHighTempUnitTv, TempFormatter.unit(briefData))
        // Low temperatures get a leading "/", so "24" and "16" show as "24", unit, "/16", unit.
        remoteViews.setTextViewText(R.id.todayLowTempTv, "/" + briefData.todayLowTemp)
        remoteViews.setTextViewText(R.id.todayLowTempUnitTv, TempFormatter.unit(briefData))
        val iconBitmap = context.loadFlutterBitmap(briefData.todayWeatherIcon)
        remoteViews.setImageViewBitmap(R.id.todayWeatherIconIv, iconBitmap)
        remoteViews.setTextViewText(R.id.todayTv, briefData.todayStr)
        remoteViews.setOnClickPendingIntent(R.id.weatherLayout, activity)

        // Without news, the expanded view is the very same RemoteViews as the collapsed one.
        var bigPictureView = remoteViews
        // Morning shows the city name; evening shows tomorrow's forecast instead.
        if (briefData.isMorning) {
            remoteViews.setTextViewText(R.id.cityNameTv, briefData.cityName)
        } else {
            remoteViews.setTextViewText(R.id.tomorrowHighTempTv, briefData.tomorrowHighTemp)
            remoteViews.setTextViewText(R.id.tomorrowHighTempUnitTv, TempFormatter.unit(briefData))
            remoteViews.setTextViewText(R.id.tomorrowLowTempTv, "/" + briefData.tomorrowLowTemp)
            remoteViews.setTextViewText(R.id.tomorrowLowTempUnitTv, TempFormatter.unit(briefData))
            val tomorrowIconBitmap = context.loadFlutterBitmap(briefData.tomorrowWeatherIcon)
            remoteViews.setImageViewBitmap(R.id.tomorrowWeatherIconIv, tomorrowIconBitmap)
            remoteViews.setTextViewText(R.id.tomorrowTv, briefData.tomorrowStr)
        }
        // The news view repeats today's weather and the city for both times of day, and adds
        // tomorrow only in the evening.
        if (newsData != null) {
            val remoteViews2 = RemoteViews(
                context.packageName,
                if (briefData.isMorning) R.layout.notification_weather_brief_morning
                else R.layout.notification_weather_brief_evening
            )
            remoteViews2.setTextViewText(R.id.appNameTv, context.getAppName())
            remoteViews2.setTextViewText(R.id.cityNameTv, briefData.cityName)
            remoteViews2.setTextViewText(R.id.todayHighTempTv, briefData.todayHighTemp)
            remoteViews2.setTextViewText(R.id.todayHighTempUnitTv, TempFormatter.unit(briefData))
            remoteViews2.setTextViewText(R.id.todayLowTempTv, "/" + briefData.todayLowTemp)
            remoteViews2.setTextViewText(R.id.todayLowTempUnitTv, TempFormatter.unit(briefData))
            val iconBitmap2 = context.loadFlutterBitmap(briefData.todayWeatherIcon)
            remoteViews2.setImageViewBitmap(R.id.todayWeatherIconIv, iconBitmap2)
            remoteViews2.setTextViewText(R.id.todayTv, briefData.todayStr)
            remoteViews2.setOnClickPendingIntent(R.id.weatherLayout, activity)
            if (!briefData.isMorning) {
                remoteViews2.setTextViewText(R.id.tomorrowHighTempTv, briefData.tomorrowHighTemp)
                remoteViews2.setTextViewText(
                    R.id.tomorrowHighTempUnitTv,
                    TempFormatter.unit(briefData)
                )
                remoteViews2.setTextViewText(R.id.tomorrowLowTempTv, "/" + briefData.tomorrowLowTemp)
                remoteViews2.setTextViewText(
                    R.id.tomorrowLowTempUnitTv,
                    TempFormatter.unit(briefData)
                )
                remoteViews2.setTextViewText(R.id.tomorrowTv, briefData.tomorrowStr)
                val tomorrowIconBitmap2 = context.loadFlutterBitmap(briefData.tomorrowWeatherIcon)
                remoteViews2.setImageViewBitmap(R.id.tomorrowWeatherIconIv, tomorrowIconBitmap2)
            }
            remoteViews2.setTextViewText(R.id.newsTitleTv, newsData.title)
            // A fresh intent keeps the weather click's referrer intact. Request code 999 matters:
            // with 998 and FLAG_UPDATE_CURRENT the system would return the same PendingIntent and
            // overwrite the weather click's extras with these.
            launchIntent = context.getLaunchIntent()
            launchIntent?.putExtra("referrer", "brief_push_news_notify")
            // NewsData is nested in a Bundle under "news_data", so the receiver reads the bundle
            // extra first and then the parcelable inside it.
            val bundle = Bundle()
            bundle.putParcelable("news_data", newsData)
            launchIntent?.putExtra("news_data", bundle)
            launchIntent?.putExtra("push_id", 19999)
            // bitmap is null when the Glide load failed.
            remoteViews2.setImageViewBitmap(R.id.newsImageIv, bitmap)
            remoteViews2.setOnClickPendingIntent(
                R.id.newsLayout,
                PendingIntent.getActivity(
                    context,
                    999,
                    launchIntent,
                    PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            // The impression is logged while building, before notifyOrQueue decides whether to
            // post now or queue.
            PushManager.logNewsImpression(newsData, "weather_brief_notify")
            bigPictureView = remoteViews2
        }
        // bigPictureView goes into applyBriefStyle's remoteViews slot and the collapsed view into
        // remoteViews2, so the expanded and heads-up views get the news layout when there is news.
        val block = { builder: NotificationCompat.Builder ->
            applyBriefStyle(briefData, activity, bigPictureView, remoteViews, broadcastPendingIntent, builder)
        }
        // The brief is posted or queued under 19999, and the shown event with its withnews flag is
        // logged from the callback.
        notifyOrQueue(context, 19999, buildNotification(context, "weather_push", block), buildNotification(context, "news_push_no_sound", block)
        ) {
            trackBriefNewsState(
                eventName,
                newsData
            )
        }
    }

    companion object {
        /**
         * The expanded and heads-up views get remoteViews, while the collapsed view gets
         * remoteViews2; the parameter order is not the order the views are set in.
         */
        private fun applyBriefStyle(
            briefData: BriefData,
            pendingIntent: PendingIntent,
            remoteViews: RemoteViews,
            remoteViews2: RemoteViews?,
            broadcastPendingIntent: PendingIntent?,
            b: NotificationCompat.Builder
        ) {
            b.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            b.setSmallIcon(R.drawable.ic_notify)
            // The group key includes the build time, so each brief build gets its own group.
            b.setGroup("brief_" + System.currentTimeMillis())
            b.setAutoCancel(true)
            b.setContentTitle(briefData.cityName)
            // The standard text is built from briefData by TempFormatter and is shown wherever the
            // custom views are not.
            b.setContentText(TempFormatter.summary(briefData))
            b.setContentIntent(pendingIntent)
            b.setCustomBigContentView(remoteViews)
            b.setCustomContentView(remoteViews2)
            b.setCustomHeadsUpContentView(remoteViews)
            b.setDeleteIntent(broadcastPendingIntent)
        }

        private fun trackBriefNewsState(eventName: String, newsData: NewsData?) {
            // withnews is logged as the string "true" or "false".
            PushManager.logEvent(
                eventName,
                mapOf("withnews" to (newsData != null).toString())
            )
        }

    }
}

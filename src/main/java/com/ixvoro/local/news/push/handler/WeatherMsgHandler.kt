/*
 * Turns incoming weather push messages into custom Android notifications. handler sends each
 * message by its type to one of three builders. The warning and forecast builders fill a
 * RemoteViews layout from the data map and post it at once. The brief path first asks
 * NewsDataSource for news. On Android Q and above it then loads the first story's image with
 * Glide, and sendBriefNotification posts the result; below Q it opens WeatherBriefActivity
 * instead. All notifications use the weather_push channel, which createNotificationChannelIfNeed
 * must create on Android O and above before anything is posted.
 */
package com.ixvoro.local.news.push.handler

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.ixvoro.local.news.push.PushContext
import com.ixvoro.local.news.push.PushPlugin
import com.ixvoro.local.news.push.R
import com.ixvoro.local.news.push.data.NewsDataSource
import com.ixvoro.local.news.push.data.callback.DataResult
import com.ixvoro.local.news.push.data.entity.BriefData
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.dp
import com.ixvoro.local.news.push.getAppName
import com.ixvoro.local.news.push.getLaunchIntent
import com.ixvoro.local.news.push.loadFlutterBitmap
import com.ixvoro.local.news.push.weather.WeatherBriefActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class WeatherMsgHandler {


    companion object {
        private const val TAG = "WeatherMsgHandler"
        /**
         * Shared by every notification this class posts.
         */
        private const val CHANNEL_ID_WEATHER = "weather_push"
    }

    /**
     * Must run before any notify on O and above, or the notifications are not shown; creating a
     * channel whose id already exists adds no duplicate.
     */
    fun createNotificationChannelIfNeed(context: Context) {
        if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.O) {// SDK 26 及以上才需要建立NotificationChannel
            val name_weather = "weather"
            // High importance lets these notifications appear as heads-up pop-ups.
            val importance = NotificationManagerCompat.IMPORTANCE_HIGH
            val mChannel =
                NotificationChannel(CHANNEL_ID_WEATHER, name_weather, importance)
            NotificationManagerCompat.from(context).createNotificationChannel(mChannel)
        }
    }


    /**
     * Reads title, subtitle, icon and warning from the map; a missing key gives null text, while a
     * value of another type makes the as-cast throw.
     */
    private fun handleWarningPush(context: Context, data: Map<String, Any?>) {
        val contentView = RemoteViews(context.packageName, R.layout.notification_weather_warning)
        contentView.setTextViewText(R.id.warningTitleTv, data["title"] as String?)
        contentView.setTextViewText(R.id.warningSubtitleTv, data["subtitle"] as String?)
        contentView.setTextViewText(R.id.appNameTv, context.getAppName())
        // The icon is optional: without it the image view keeps its layout default.
        val icImg = data["icon"] as String?
        if (icImg != null) {
            contentView.setImageViewBitmap(
                R.id.warningIconIv, context.loadFlutterBitmap(icImg)
            )
        }

        // getLaunchIntent may yield null, and the extras are then skipped.
        val intent = context.getLaunchIntent()
        intent?.putExtra("referrer", "warning_push")
        // The raw warning string is passed on to the launched screen under warning_data.
        intent?.putExtra("warning_data", data["warning"] as String?)

        val notification = NotificationCompat.Builder(context, CHANNEL_ID_WEATHER)
            .setSmallIcon(R.drawable.app_push_icon)
            .setCustomContentView(contentView)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 996, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT
                )
            )
            .setGroup("warning_" + System.currentTimeMillis())
            .setAutoCancel(true)
            .build()
        // Fixed id 19997: a new warning replaces any warning still showing.
        NotificationManagerCompat.from(context).notify(19997, notification)
        PushContext.sendEvent("noti_bw_show")
    }

    /**
     * Same flow as handleWarningPush, but with the forecast layout, request code 997, id 19998 and
     * only the referrer extra.
     */
    private fun handleForecastPush(context: Context, data: Map<String, Any?>) {
        val contentView = RemoteViews(context.packageName, R.layout.notification_weather_forecast)
        contentView.setTextViewText(R.id.forecastTitleTv, data["title"] as String?)
        contentView.setTextViewText(R.id.forecastSubtitleTv, data["subtitle"] as String?)
        val icImg = data["icon"] as String?
        contentView.setTextViewText(R.id.appNameTv, context.getAppName())
        if (icImg != null) {
            contentView.setImageViewBitmap(
                R.id.forecastIconIv,
                context.loadFlutterBitmap(icImg)
            )
        }

        val intent = context.getLaunchIntent()
        intent?.putExtra("referrer", "forecast_push")
        val notification = NotificationCompat.Builder(context, CHANNEL_ID_WEATHER)
            .setSmallIcon(R.drawable.app_push_icon)
            .setCustomContentView(contentView)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, 997, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT
                )
            )
            .setGroup("forecast_" + System.currentTimeMillis())
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(19998, notification)
        PushContext.sendEvent("noti_change_show")
    }

    private fun handleBriefPush(cxt: Context, argument: Map<String, Any?>) {

        // Failure still shows the brief, with an empty list, so it appears without a news row.
        NewsDataSource.getNewsForWeatherPush(object : DataResult<List<NewsData>> {
            override fun success(data: List<NewsData>) {
                launchBrief(cxt, argument, data)
            }

            override fun failure() {
                launchBrief(cxt, argument, emptyList())
            }
        })
    }

    /**
     * All six keys must be present with exactly these types; a missing key or another type makes
     * the as-cast throw, and no brief is shown.
     */
    private fun launchBrief(cxt: Context, argument: Map<String, Any?>, data: List<NewsData>) {

        val isMorning = argument["isMorning"] as Boolean
        val cityName = argument["cityName"] as String
        val todayHighLowTemp = argument["todayHighLowTemp"] as String
        val todayWeatherIcon = argument["todayWeatherIcon"] as String
        val tomorrowHighLowTemp = argument["tomorrowHighLowTemp"] as String
        val tomorrowWeatherIcon = argument["tomorrowWeatherIcon"] as String

        val briefData = BriefData(isMorning, cityName, todayHighLowTemp,
            todayWeatherIcon, tomorrowHighLowTemp, tomorrowWeatherIcon, data)
        // From Q on the brief is a notification with a full-screen intent; earlier versions start
        // WeatherBriefActivity directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the first story is used; with no news the notification is sent at once with no
            // image.
            val nd = briefData.newsList.firstOrNull()
            if (nd == null) {
                sendBriefNotification(cxt, briefData, nd, null)
                return
            }
            // The application context keeps the load from being tied to a shorter-lived context;
            // the image is fetched at 100dp square, center-cropped, with 16px rounded corners.
            Glide.with(cxt.applicationContext)
                .asBitmap()
                .override(100f.dp().toInt(), 100f.dp().toInt())
                .load(nd.bigImage)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(16)))
                .into(object : CustomTarget<Bitmap>() {
                    // A failed image still posts the notification, showing the news title but no
                    // picture.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        sendBriefNotification(cxt, briefData, nd, null)
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        sendBriefNotification(cxt, briefData, nd, resource)
                    }

                    // Left empty because this target keeps no reference to the bitmap that would
                    // need clearing.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } else {
            WeatherBriefActivity.start(cxt, briefData)
        }

    }

    /**
     * nd and bitmap are both null when there is no news; bitmap alone is null when the image
     * failed to load.
     */
    private fun sendBriefNotification(
        cxt: Context,
        briefData: BriefData,
        nd: NewsData?,
        bitmap: Bitmap?
    ) {
        val layoutId: Int
        // Morning layouts show only today; evening ones also fill tomorrow's views further down.
        if (briefData.isMorning) {
            layoutId = R.layout.notification_weather_brief_morning
        } else {
            layoutId = R.layout.notification_weather_brief_evening
        }
        val contentView = RemoteViews(cxt.packageName, layoutId)
        contentView.setTextViewText(R.id.appNameTv, cxt.getAppName())
        contentView.setTextViewText(R.id.cityNameTv, briefData.cityName)
        contentView.setTextViewText(R.id.todayHighLowTempTv, briefData.todayHighLowTemp)
        contentView.setImageViewBitmap(
            R.id.todayWeatherIconIv,
            cxt.loadFlutterBitmap(briefData.todayWeatherIcon)
        )
        // The weather area uses request code 998 and the news area uses 999, so each click area
        // gets its own PendingIntent.
        val intent = cxt.getLaunchIntent()
        intent?.putExtra("referrer", "brief_push_weather_notify")
        contentView.setOnClickPendingIntent(
            R.id.weatherLayout, PendingIntent.getActivity(
                cxt, 998, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        if (!briefData.isMorning) {
            contentView.setTextViewText(R.id.tomorrowHighLowTempTv, briefData.tomorrowHighLowTemp)
            contentView.setImageViewBitmap(
                R.id.tomorrowWeatherIconIv,
                cxt.loadFlutterBitmap(briefData.tomorrowWeatherIcon)
            )
        }
        // With a story, the news row is shown, and the story travels as a Parcelable inside a
        // nested Bundle under news_data.
        if (nd != null) {
            contentView.setViewVisibility(R.id.newsLayout, View.VISIBLE)
            contentView.setTextViewText(R.id.newsTitleTv, nd.title)
            intent?.putExtra("referrer", "brief_push_news_notify")
            intent?.putExtra(
                "news_data", Bundle().apply {
                    putParcelable("news_data", nd)
                }
            )
            // bitmap may be null here if the image failed to load.
            contentView.setImageViewBitmap(
                R.id.newsImageIv,
                bitmap
            )
            contentView.setOnClickPendingIntent(
                R.id.newsLayout, PendingIntent.getActivity(
                    cxt,
                    999, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        } else {
            // GONE drops the row from the layout, so it leaves no empty gap.
            contentView.setViewVisibility(R.id.newsLayout, View.GONE)
        }

        val builder =
            NotificationCompat.Builder(cxt, CHANNEL_ID_WEATHER).setSmallIcon(R.drawable.app_push_icon)

        // Request code 995 carries the whole brief as a Parcelable in a nested Bundle; NEW_TASK is
        // set because the activity may be started from a non-activity context.
        val fi = PendingIntent.getActivity(
            cxt, 995, Intent(cxt, WeatherBriefActivity::class.java)
                .apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra(
                        "brief_data", Bundle().apply {
                            putParcelable("brief_data", briefData)
                        })
                }, PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The full-screen intent may let the system open WeatherBriefActivity directly instead of
        // only showing the notification.
        val notification = builder.setFullScreenIntent(fi, true).setGroup(
            "brief_" + System.currentTimeMillis()
        ).setAutoCancel(true).setCustomContentView(contentView).build()

        // Fixed id 19999: a new brief replaces any brief still showing.
        NotificationManagerCompat.from(cxt).notify(
            19999, notification
        )

        // withnews is sent as the string "true" or "false".
        PushContext.sendEvent("noti_weather_show", mapOf("withnews" to (nd != null).toString()))
    }

    /**
     * Entry point: a message without data is dropped, and an unknown type does nothing because the
     * when has no else branch.
     */
    public fun handler(cxt: Context, message: PushPlugin.PushMessage) {
        if (message.data == null) return
        when (message.type) {
            "weatherWarning" -> handleWarningPush(cxt, message.data)
            "weatherForecast" -> handleForecastPush(cxt, message.data)
            "weatherBrief" -> handleBriefPush(cxt, message.data)
        }
    }
}

/*
 * Shows a weather brief passed in the intent as a parcelable BriefData, with the city, today's
 * temperature and icon, a morning or evening layout and a list of brief news items. Clicking the
 * weather area or a news item dismisses the brief notification, opens the app's launch intent with
 * a referrer that records whether the page was full screen, and finishes. Events are tagged with
 * pageTag, which onCreate sets before any view is bound, so the adapter and click handlers read
 * the final value. The companion starts the activity from the stored brief and clears that brief
 * again when it is dismissed.
 */
package com.ixvoro.local.news.push.weather

import com.bumptech.glide.load.resource.bitmap.CenterCrop as j
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as z_2

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixvoro.local.news.push.PushActivity
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.R
import com.ixvoro.local.news.push.buildHttpRequest
import com.ixvoro.local.news.push.data.entity.BriefData
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.getAppName
import com.ixvoro.local.news.push.getLaunchIntent
import com.ixvoro.local.news.push.loadFlutterBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import i0.getTemperatureString

import app.log2.PushPrefs
import app.log2.PushStateStore

class WeatherBriefActivity : PushActivity() {
    /**
     * Default event tag; onCreate switches it to the full-screen tag when no referrer arrives, and
     * NewsListAdapter reads it for impression and click logs.
     */
    private var pageTag = "weather_brief_activity"
    private var fullscreen = false

    @SuppressLint("SourceLockedOrientationActivity")
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is forced on every SDK level except API 26 exactly.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The brief comes inside a Bundle stored under "brief_data", the same shape that launch
        // builds, so both keys must stay in step with it.
        val bundle = intent.getBundleExtra("brief_data")
        val briefData: BriefData? = bundle?.getParcelable("brief_data")
        val referrer = intent.extras?.getString("referrer")
        // 没有 referrer 时按全屏页面统计
        fullscreen = referrer.isNullOrEmpty()
        if (fullscreen) {
            pageTag = "weather_brief_fullscreen_activity"
        }
        // Without brief data there is nothing to show, so the activity closes before any layout is
        // set; neverShowCheckBox stays uninitialised on this path, which onDestroy allows for.
        if (briefData == null) {
            finish()
            return
        }

        PushManager.logEvent("weather_brief_activity_oncreate", mapOf("time" to System.currentTimeMillis().toString()))

        setContentView(R.layout.activity_weather_report)

        // Only one of the two ViewStubs is inflated, and the inflated root becomes the click
        // target that opens the app.
        val weatherLayout = if (briefData.isMorning) {
            findViewById<ViewStub>(R.id.morningViewStub)!!.inflate()
        } else {
            findViewById<ViewStub>(R.id.eveningViewStub)!!.inflate().also {
                val tomorrowHighLowTempTv = findViewById<TextView>(R.id.tomorrowHighLowTempTv)!!
                val tomorrowWeatherIconIv = findViewById<ImageView>(R.id.tomorrowWeatherIconIv)!!
                // For example, a high of 25, a low of 18 and isFahrenheit false give "25°/18°C".
                tomorrowHighLowTempTv.text = "${briefData.tomorrowHighTemp}°/${briefData.tomorrowLowTemp}°" + if (briefData.isFahrenheit) "F" else "C"
                tomorrowWeatherIconIv.setImageBitmap(loadFlutterBitmap(briefData.tomorrowWeatherIcon))
            }
        }

        neverShowCheckBox = findViewById<AppCompatCheckBox>(R.id.neverShowCheckBox)!!
        // The opt-out checkbox is visible only when PushPrefs.consumeFirstShowWeatherBrief returns
        // true; otherwise it is removed from layout.
        if (PushPrefs.consumeFirstShowWeatherBrief()) {
            neverShowCheckBox.visibility = View.VISIBLE
        } else {
            neverShowCheckBox.visibility = View.GONE
        }
        neverShowCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onNeverShowCheckedChanged(buttonView, isChecked)
        }

        val briefNewsRv = findViewById<RecyclerView>(R.id.briefNewsRv)!!
        val newsListAdapter = NewsListAdapter(this)
        briefNewsRv.adapter = newsListAdapter
        // A null list is accepted, and the adapter then reports zero items.
        newsListAdapter.setItems(briefData.newsList)

        val cityNameTv = findViewById<TextView>(R.id.cityNameTv)!!
        val appNameTv = findViewById<TextView>(R.id.appNameTv)!!
        val todayHighLowTempTv = findViewById<TextView>(R.id.todayHighLowTempTv)!!
        val todayWeatherIconIv = findViewById<ImageView>(R.id.todayWeatherIconIv)!!
        val briefCloseIv = findViewById<ImageView>(R.id.briefCloseIv)!!

        cityNameTv.text = briefData.cityName
        appNameTv.text = getAppName()
        todayHighLowTempTv.text = briefData.getTemperatureString()
        todayWeatherIconIv.setImageBitmap(loadFlutterBitmap(briefData.todayWeatherIcon))

        weatherLayout.setOnClickListener {
            openDetailAndFinish(it)
        }

        briefCloseIv.setOnClickListener {
            closeOnClick(it)
        }

        // The event name depends on the full-screen flag, and "withnews" records whether the brief
        // carried at least one news item.
        PushManager.logEvent(if (fullscreen) "noti_weather_activity_fullscreen" else "noti_weather_activity", mapOf("withnews" to briefData.newsList.isNotEmpty().toString()))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check is needed because an early finish for missing brief data never
        // assigns the checkbox.
        if (::neverShowCheckBox.isInitialized && neverShowCheckBox.isChecked) {
            PushManager.logEvent("noti_weather_cancel")
        }
    }

    private fun openDetailAndFinish(view: View) {
        // The stored brief and its notification are cleared before the app opens, so the same
        // brief is not shown again.
        dismissNotification(this)
        getLaunchIntent().let {
            // The referrer is "brief_push_weather_activity", or
            // "brief_push_weather_activity_fullscreen" when the page counted as full screen.
            it.putExtra("referrer", if (fullscreen) "brief_push_weather_" + "activity_fullscreen" else "brief_push_weather_" + "activity")
            startActivity(it)
            finish()
        }
    }

    private fun closeOnClick(view: View) {
        finish()
    }

    /**
     * Assigned in onCreate only after brief data has been found.
     */
    private lateinit var neverShowCheckBox: AppCompatCheckBox

    private fun onNeverShowCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // A checked box turns the weather brief off in PushPrefs, and unchecking turns it back on.
        PushPrefs.setWeatherBriefOpen(!isChecked)
    }

    /**
     * Binds the brief's news items and logs an impression each time a row is bound, so a row that
     * is rebound after scrolling is logged again.
     */
    class NewsListAdapter(private val activity: WeatherBriefActivity) : RecyclerView.Adapter<NewsListAdapter.ViewHolder>() {

        private var items: List<NewsData>? = null

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The non-null assertion holds because getItemCount returns 0 while items is null, so
            // no position is bound then.
            val item = items!![position]
            holder.newsData = item

            // The image is centre-cropped with the class imported as j, then given corners of
            // radius 16 with the class imported as z_2, in that order.
            Glide.with(holder.imageView)
                .load(item.bigImage?.let { it.buildHttpRequest() })
                .apply(
                    RequestOptions()
                        .transform(
                            j(),
                            z_2(16)
                        )
                )
                .into(holder.imageView)
            holder.titleTv.text = item.title

            PushManager.logNewsImpression(item, activity.pageTag)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_brief_news, parent, false)
            )
        }

        fun setItems(items: List<NewsData>?) {
            this.items = items
            // The whole list is replaced, so every visible row is rebound.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleTv: TextView = itemView.findViewById<TextView>(R.id.newsTitleTv)!!
            val imageView: ImageView = itemView.findViewById<ImageView>(R.id.newsImageIv)!!
            /**
             * Set in onBindViewHolder, which always runs before the row can be clicked.
             */
            lateinit var newsData: NewsData

            init {
                // The click logs the news item, passes it in a Bundle under "news_data", clears
                // the brief notification, opens the app and finishes the hosting activity.
                itemView.setOnClickListener { view ->
                    PushManager.logNewsClick(newsData, activity.pageTag)
                    val context = itemView.context
                    context.getLaunchIntent().let {
                        val bundle = Bundle()
                        bundle.putParcelable("news_data", newsData)
                        it.putExtra("news_data", bundle)
                        it.putExtra("referrer", if (activity.fullscreen) "brief_push_news_" + "activity_fullscreen" else "brief_push_news_" + "activity")
                        dismissNotification(context)
                        context.startActivity(it)
                        activity.finish()
                    }
                }
            }
        }
    }

    companion object {
        /** Shows the saved brief, from any context. */
        fun launch(context: Context) {
            // The brief read from PushStateStore is wrapped in the same Bundle-in-extra shape that
            // onCreate unpacks.
            val brief = Bundle().apply { putParcelable("brief_data", PushStateStore.getBrief()) }
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service or receiver
            // start the activity.
            context.startActivity(Intent(context, WeatherBriefActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("brief_data", brief))
        }

        fun dismissNotification(context: Context) {
            PushStateStore.clearBrief()
            // Cancels the notification with id 19999, after dropping the stored brief.
            NotificationManagerCompat.from(context).cancel(19999)
        }

    }
}

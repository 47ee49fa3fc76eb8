/*
 * Shows a pushed news item in a wrap-content window pinned to the top, which lets touches outside
 * it pass to what lies behind. The launching intent carries the item in a nested bundle, plus
 * referrer, noti_type and push_from extras. onCreate and onNewIntent read these into fields, and
 * bindNews fills the views and logs the impression. A tap on the card or on read-more logs a
 * click, starts the app's launch intent with the same extras and finishes. A swipe, the back
 * button or a local finish broadcast closes it instead.
 */
package com.ixvoro.local.news.push.news

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.log2.LifecycleUtil
import app.log2.ScreenUtil
import com.ixvoro.local.news.push.PushActivity
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.R
import com.ixvoro.local.news.push.buildHttpRequest
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.getLaunchIntent
import com.ixvoro.local.news.push.getStringExtraOr
import com.bumptech.glide.Glide

class DalsaNorActivity : PushActivity(), SwipeViewContainer.OnFinishListener {

    override fun onFinished() {
        // A swipe dismissal logs the same push_close event as a back press, with the show-event
        // name as its type.
        PushManager.logEvent("push_close", mapOf("type" to getShowEventName()))

        finish()
    }

    override fun finish() {
        super.finish()

        // This exit animation runs on every finish path: swipe, back, click, broadcast and
        // onStart.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out)
    }

    override fun onBackPressed() {
        PushManager.logEvent("push_close", mapOf("type" to getShowEventName()))
        super.onBackPressed()
    }

    private lateinit var pushSwipeContainer: SwipeViewContainer
    /**
     * True when the referrer extra is missing or empty. It selects the fullscreen event and screen
     * names and the referrer passed on when the news is clicked.
     */
    private var isFullScreen = false
    /**
     * This receiver is registered in onCreate only when news data is present, and onDestroy
     * unregisters it.
     */
    private val finishReceiver = FinishReceiver()

    /**
     * Finishes the activity on any broadcast that matches the news_push_activity_finish action.
     */
    private inner class FinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    /**
     * These default to "local" and "" when the extras are absent. Both go into the show event and
     * are passed on when the news is clicked.
     */
    private var notiType = "local"
    private var pushFrom = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait orientation is requested on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The NewsData parcel sits inside a bundle extra, and both use the key "news_data".
        val newsData =
            intent.getBundleExtra("news_data")?.getParcelable("news_data") as NewsData?

        isFullScreen = intent.getStringExtra("referrer").let { it.isNullOrEmpty() || it == "" }

        notiType = intent.getStringExtraOr("noti_type", "local")
        pushFrom = intent.getStringExtraOr("push_from", "")

        if (newsData != null) {
            val window: Window = window
            val lp: WindowManager.LayoutParams = window.attributes

            // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it,
            // and the gravity pins the window to the top-left.
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            lp.gravity = Gravity.TOP or Gravity.START
            window.attributes = lp

            val view = layoutInflater.inflate(R.layout.activity_news_push, null)
            // The view is as wide as the screen in pixels, and its height follows its content.
            setContentView(
                view, ViewGroup.LayoutParams(
                    resources.displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            findViewById<View>(R.id.pushRoot)!!.setBackgroundColor(Color.TRANSPARENT)

            // bindNews looks up views, so it has to run after setContentView.
            bindNews(newsData)
            LocalBroadcastManager.getInstance(this).registerReceiver(
                finishReceiver,
                IntentFilter("com.local.news.plus.intent.action.news_push_activity_finish")
            )
        } else {
            // With no news data there is nothing to show, so the activity finishes and cancels
            // notification 12002, the same id that is cancelled after a click.
            finish()
            NotificationManagerCompat.from(this).cancel(12002)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
    }

    /**
     * referrer, noti_type and push_from are always replaced, but the views are rebound only when
     * the new intent carries news data.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val newsData =
            intent.getBundleExtra("news_data")
                ?.getParcelable("news_data") as NewsData?

        isFullScreen = intent.getStringExtra("referrer").let { it.isNullOrEmpty() || it == "" }

        notiType = intent.getStringExtraOr("noti_type", "local")
        pushFrom = intent.getStringExtraOr("push_from", "")

        if (newsData != null) {
            bindNews(newsData)
        }
    }

    override fun onStart() {
        super.onStart()
        // Finishes when LifecycleUtil reports isForeground or an activityCount other than 1, so a
        // count of 2 closes the activity even when isForeground is false.
        if (LifecycleUtil.let { it.isForeground || it.activityCount != 1 }) {
            finish()
        }
    }

    private fun bindNews(newsData: NewsData) {
        // Each call logs an impression and a show event, so an onNewIntent that carries data logs
        // both again.
        PushManager.logNewsImpression(newsData, getActivityName())

        // is_locked is the negation of ScreenUtil's unlocked check, sent as the string "true" or
        // "false".
        PushManager.logEvent(
            getShowEventName(),
            mapOf(
                "noti_type" to notiType,
                "push_from" to pushFrom,
                "is_locked" to (!ScreenUtil.instance.isScreenUnlocked(this)).toString()
            )
        )

        val pushLayout = findViewById<View>(R.id.pushLayout)!!

        val pushTitle = findViewById<TextView>(R.id.pushTitleTv)!!
        pushTitle.text = newsData.title

        // The activity itself receives swipe-dismiss callbacks through onFinished.
        pushSwipeContainer = findViewById(R.id.pushSwipeContainer)!!
        pushSwipeContainer.onFinishListener = this
        val pushImageIv = findViewById<ImageView>(R.id.pushImageIv)!!
        pushLayout.setOnClickListener {
            openMainActivity(newsData)
        }

        // The read-more view may be absent from the layout, hence the nullable lookup. When it is
        // present, it opens the same path as the card.
        val tvReadMore: TextView? = findViewById(R.id.tvReadMore)
        tvReadMore?.setOnClickListener {
            openMainActivity(newsData)
        }


        // Without a big image the image view is cleared.
        if (newsData.bigImage != null) {
            Glide.with(this).load(newsData.bigImage.buildHttpRequest()).into(pushImageIv)
        } else {
            // Clearing cancels any pending load from an earlier bind, so an old image can't arrive
            // later and fill the view.
            Glide.with(this).clear(pushImageIv)
            pushImageIv.setImageDrawable(null)
        }
    }

    /**
     * 点击整个推送区域或者阅读新闻按钮，跳转到应用启动页
     */
    private fun openMainActivity(newsData: NewsData) {
        // The click is logged before the launch intent is checked, so it is recorded even when
        // getLaunchIntent returns null.
        PushManager.logNewsClick(newsData, getActivityName())

        val intent = getLaunchIntent()

        if (intent != null) {
            val bundle = Bundle()
            bundle.putParcelable("news_data", newsData)
            intent.putExtra("news_data", bundle)
            // An empty incoming referrer becomes activity_full_screen, and any other referrer
            // becomes activity_push.
            intent.putExtra(
                "referrer", if (isFullScreen) {
                    "activity_full_screen"
                } else {
                    "activity_push"
                }
            )

            intent.putExtra("noti_type", notiType)
            intent.putExtra("push_from", pushFrom)


            startActivity(intent)
        }

        // This runs whether or not an activity was started.
        NotificationManagerCompat.from(this).cancel(12002)

        finish()
    }

    /**
     * True gives noti_activity_show and false gives activity_show. The same name is the type of
     * push_close.
     */
    private fun getShowEventName(): String {
        return if (isFullScreen) {
            "noti_activity_show"
        } else {
            "activity_show"
        }
    }

    /**
     * This screen name goes with each impression and click, chosen by isFullScreen in the same
     * way.
     */
    private fun getActivityName(): String {
        return if (isFullScreen) {
            "news_push_fullscreen_activity"
        } else {
            "news_push_activity"
        }
    }
}

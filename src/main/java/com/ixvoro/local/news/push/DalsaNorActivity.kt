/*
 * Shows one pushed news item as a page that can be dismissed by swipe or back, and opens
 * MainActivity with that item when tapped. onCreate and onNewIntent both read a NewsData
 * parcelable nested inside a Bundle extra and hand it to fillData, which sends a show event, binds
 * the title and image, and wires the tap. A missing or empty referrer extra marks a full-screen
 * launch, which picks the event name and the referrer passed on. onStart closes the page whenever
 * Global reports the app in the foreground or an active-activity count other than one.
 */
package com.ixvoro.local.news.push

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import com.ixvoro.local.news.Global
import com.ixvoro.local.news.MainActivity
import com.ixvoro.local.news.R
import com.ixvoro.local.news.SwipeViewContainer
import com.ixvoro.local.news.constant.Constant
import com.ixvoro.local.news.constant.Event
import com.ixvoro.local.news.push.PushConstants.EXTRA_KEY_NEWS_DATA
import com.ixvoro.local.news.push.data.entity.NewsData
import com.bumptech.glide.Glide

class DalsaNorActivity : PushActivity(), SwipeViewContainer.OnFinishListener {

    private lateinit var pushSwipeContainer: SwipeViewContainer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is left free on API 26 only; every other version is locked to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        val bundle = intent.getBundleExtra(EXTRA_KEY_NEWS_DATA)
        val data = bundle?.getParcelable<NewsData>(EXTRA_KEY_NEWS_DATA)
        // True when the referrer extra is absent or empty; any non-empty referrer, such as
        // "activity_push", gives false.
        val isFullScreen = intent.extras?.getString(PushConstants.EXTRA_KEY_REFERRER).isNullOrEmpty()
        // With no data there is nothing to show, so the page closes and the news push notification
        // is removed; returning before setContentView keeps fillData from running without views.
        if (data == null) {
            finish()
            NotificationManagerCompat.from(this).cancel(Constant.NOTIFICATION_ID_NEWS_PUSH)
            return
        }

        setContentView(R.layout.activity_news_push)
        fillData(data, isFullScreen)
    }

    private fun fillData(newsData: NewsData, isFullScreen: Boolean) {
        if (isFullScreen) {
            Global.sendEvent(Event.NOTI_ACTIVITY_SHOW)
        } else {
            Global.sendEvent(Event.ACTIVITY_SHOW)
        }
        val layout = findViewById<View>(R.id.pushLayout)!!
        val titleTv = findViewById<TextView>(R.id.pushTitleTv)!!
        titleTv.text = newsData.title
        // Kept in a field because onBackPressed animates it, so fillData must have run before a
        // back press.
        pushSwipeContainer = findViewById<View>(R.id.pushSwipeContainer) as SwipeViewContainer
        pushSwipeContainer.onFinishListener = this

        val imageIv = findViewById<ImageView>(R.id.pushImageIv)!!
        // The tap rebuilds the same nested Bundle shape that onCreate reads, tags the referrer by
        // mode, then removes the push notification and closes this page.
        layout.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_KEY_NEWS_DATA, newsData)
            intent.putExtra(EXTRA_KEY_NEWS_DATA, bundle)
            intent.putExtra(PushConstants.EXTRA_KEY_REFERRER,  if (isFullScreen) Constant.REFERRER_ACTIVITY_FULL_SCREEN else Constant.REFERRER_ACTIVITY_PUSH)
            startActivity(intent)
            NotificationManagerCompat.from(this).cancel(Constant.NOTIFICATION_ID_NEWS_PUSH)
            finish()
        }
        // The image loads only when a big image exists; otherwise the view is cleared.
        if (newsData.bigImage != null) {
            Glide.with(this).load(newsData.bigImage).into(imageIv)
        } else {
            Glide.with(this).clear(imageIv)
            imageIv.setImageDrawable(null)
        }
    }

    /**
     * Runs on every start, including the first after onCreate, so the page can close before the
     * user sees it.
     */
    override fun onStart() {
        super.onStart()
        if (Global.isForeground() || Global.activeActivityCount() != 1) {
            finish()
        }
    }

    /**
     * A new intent refills the existing views in place; an intent without NewsData is ignored and
     * the current item stays shown.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val bundle = intent.getBundleExtra(EXTRA_KEY_NEWS_DATA)
        val data = bundle?.getParcelable<NewsData>(EXTRA_KEY_NEWS_DATA)
        val isFullScreen = intent.extras?.getString(PushConstants.EXTRA_KEY_REFERRER).isNullOrEmpty()

        if (data != null) {
            fillData(data, isFullScreen)
        }
    }

    /**
     * Finish callback from SwipeViewContainer, registered in fillData.
     */
    override fun onFinishState() {
        finish()
    }

    /**
     * Back slides the container right by its own width over 300 ms and finishes only when the
     * animation ends; super is not called, so nothing closes immediately.
     */
    override fun onBackPressed() {
        pushSwipeContainer.animate()
            .translationX(pushSwipeContainer.width.toFloat())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    finish()
                }
            })
            .setDuration(300)
            .start()
    }

}

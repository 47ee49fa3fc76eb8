/*
 * Schedules a one-off JobScheduler job that asks NotificationService to start the resident
 * notification, carrying a caller-supplied source tag. start() checks the push preference and
 * notification permission, stores the tag in the shared pendingFrom, cancels any pending job with
 * id 2124 and schedules a new one that is due at once. When the job runs, onCreate first puts this
 * service in the foreground under notification id 12001. onStartJob then passes pendingFrom to
 * NotificationService.startResident and reports the job finished.
 */
package com.ixvoro.local.news.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import app.log2.AppLogger
import app.log2.PushPrefs
import app.tracking.LiveTimeTracker
import com.ixvoro.local.news.MainActivity
import com.ixvoro.local.news.R
import com.ixvoro.local.news.push.PendingIntentFlags
import com.ixvoro.local.news.push.PushManager

@SuppressLint("SpecifyJobSchedulerIdRange")
class NotificationJobService : JobService() {
    /**
     * Same layout resource that NotificationService inflates, so both services draw the resident
     * notification from one layout.
     */
    private val layoutId = R.layout.layout_notification

    companion object Starter{

        /**
         * Lives in the companion, so all instances share it and it holds whatever the latest
         * start() call stored; onStartJob reads it when the job runs.
         */
        private var pendingFrom = ""

        fun start(context: Context, from: String){
            if (!PushPrefs.isPushAllowed()) {
                AppLogger.tag("NotificationJobService").debug("notification Job service resident push is not open")
                return
            }
            pendingFrom = from
            // This check comes after pendingFrom is stored, so a call rejected here still changes
            // the tag that a later job reports.
            if (!LiveTimeTracker.hasNotificationPermission()) {
                AppLogger.tag("NotificationJobService").debug("notification Job service no permission")
                return
            }

            try {
                val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

                // Replace a pending job with the same id before scheduling again
                val jobInfo = jobScheduler.allPendingJobs.firstOrNull { it.id == 2124 }
                jobInfo?.let {
                    jobScheduler.cancel(it.id)
                }

                // JobInfo needs at least one constraint or deadline; an override deadline of 0
                // satisfies that and makes the job due immediately.
                jobScheduler.schedule(
                    JobInfo.Builder(2124, ComponentName(context, NotificationJobService::class.java))
                        .setOverrideDeadline(0)
                        .build()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Idle state: tips text with click_to_refresh and the refresh icon shown, title and progress
     * bar hidden. Request codes 11002 and 11001, with the same action and target as in
     * NotificationService, plus FLAG_UPDATE_CURRENT, mean both services reuse and update the same
     * two PendingIntents.
     */
    fun buildNotification(): Notification {
        val view = RemoteViews(packageName, layoutId).apply{
            setViewVisibility(R.id.residentTipsTv, View.VISIBLE)
            setViewVisibility(R.id.residentTitleTv, View.GONE)
            setViewVisibility(R.id.residentRefreshIv, View.VISIBLE)
            setViewVisibility(R.id.residentProgressbar, View.GONE)
            setTextViewText(R.id.residentTipsTv, getString(R.string.click_to_refresh))

            setOnClickPendingIntent(R.id.residentRefreshIv, PendingIntent.getBroadcast(this@NotificationJobService, 11002, Intent("com.local.news.plus.resident_refresh").apply { `package` = packageName }, PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT))

        }
        val notification = NotificationCompat.Builder(this, "foreground_notification")
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setSmallIcon(com.ixvoro.local.news.push.R.drawable.ic_notify)
            .setCustomContentView(view)
            .setOngoing(true)
            .setContentIntent(PendingIntent.getActivity(this, 11001, Intent(this, MainActivity::class.java)
                .apply { putExtra("referrer", "notify_ongoing") },
                PendingIntentFlags.instance.immutableFlag() or PendingIntent.FLAG_UPDATE_CURRENT))
            .build()
        return notification
    }

    /**
     * Uses id 12001 and the special-use type, as NotificationService does, so both services post
     * into one notification slot; exceptions are printed and logged rather than thrown out of
     * onCreate.
     */
    fun startForegroundNotification() {
        if (!PushPrefs.isPushAllowed()) {
            AppLogger.tag("NotificationJobService").debug("notification service resident push is not open")
            return
        }
        AppLogger.tag("NotificationJobService").debug("NotificationJobService onStartForeground")
        try {
            val serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            ServiceCompat.startForeground(this, 12001, buildNotification(), serviceType)
        } catch (e: Exception) {
            e.printStackTrace()
            PushManager.logException(e)
        }
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.tag("NotificationJobService").debug("NotificationJobService onCreate")
        startForegroundNotification()
    }

    /**
     * DETACH leaves the notification posted after this service ends, so NotificationService can
     * post under the same id and replace it in place.
     */
    override fun onDestroy() {
        super.onDestroy()
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH)
    }

    /**
     * Starts the resident notification service; the job has no further work afterwards.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        // The result is only logged; returning false tells the scheduler the job is complete
        // whether or not the start succeeded.
        val success = NotificationService.startResident(this, pendingFrom)
        AppLogger.tag("NotificationJobService").debug("NotificationJobService onStartJob : $success")
        return false
    }

    /**
     * Returning false asks the scheduler not to reschedule the job if it is stopped early.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }
}

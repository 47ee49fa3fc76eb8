/*
 * A singleton wrapper around WorkManager that runs one-time jobs keyed by a tag string. Each
 * enqueue first cancels every job with that tag, then starts unique work named by the same tag
 * with REPLACE, so at most one pending job per tag remains. The optional constraint makes a job
 * wait for a connected network, and cancelWork removes jobs by tag.
 */
package com.ixvoro.local.news.push.work

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.renrafen.lib.config.GlobalConfig

import java.util.concurrent.TimeUnit

/**
 * WorkManager 的统一调度管理类
 */
class WorkScheduler {

    companion object {
        /**
         * Renaming the property getter on the JVM stops it from clashing with the public
         * getInstance() function.
         */
        @get:JvmName("instanceLazy")
        private val instance: WorkScheduler by lazy {
            // Kotlin's default lazy is synchronised, so one instance is created even when several
            // threads ask for it at once.
            createInstance()
        }

        fun getInstance(): WorkScheduler = instance

        private fun createInstance(): WorkScheduler {
            return WorkScheduler()
        }
    }

    /**
     * 添加一个任务到 WorkManager
     *
     * @param workerClass            Worker 对应的 Class
     * @param tag                    Worker 的 tag，用于取消对应的任务和标识唯一的 WorkChain
     * @param delaySendTimeMillis    延迟执行时间
     * @param data                   Worker 需要用到的其他数据
     * @param needConstraints 判断是否需要在有网络连接时执行
     */
    fun enqueueWork(
        workerClass: Class<out ListenableWorker>, tag: String,
        delaySendTimeMillis: Long, data: Data, needConstraints: Boolean
    ) {
        // 先取消原有的，防止重复
        WorkManager.getInstance(GlobalConfig.getInstance().globalContext).cancelAllWorkByTag(tag)

        // 需要延迟执行
        val workRequestBuilder = OneTimeWorkRequest.Builder(workerClass)
                .setInitialDelay(delaySendTimeMillis, TimeUnit.MILLISECONDS)
                .setInputData(data)
                .addTag(tag)
        // With needConstraints true, the delay and the connected-network constraint must both be
        // met before the job runs.
        if (needConstraints) {
            // 满足网络条件执行
            workRequestBuilder.setConstraints(
                    Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED).build()
            )
        }
        // The tag doubles as the unique work name, so REPLACE also swaps out any chain still
        // queued under that name.
        WorkManager.getInstance(GlobalConfig.getInstance().globalContext)
                .beginUniqueWork(tag, ExistingWorkPolicy.REPLACE, workRequestBuilder.build())
                .enqueue()
    }

    /**
     * 取消对应 tag 的任务
     *
     * @param tag Worker 的 tag，用于取消对应的任务和标识唯一的 WorkChain
     */
    fun cancelWork(tag: String) {
        // Only jobs carrying this tag are cancelled; enqueueWork adds the same tag to every
        // request, so they are covered.
        WorkManager.getInstance(GlobalConfig.getInstance().globalContext).cancelAllWorkByTag(tag)
    }
}

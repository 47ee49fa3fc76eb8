/*
 * Holds the Application and a main-looper Handler for push code. init must run before sendEvent,
 * because reading the unset lateinit application throws. postMainThread queues the lambda on the
 * main thread.
 */
package com.ixvoro.local.news.push

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.renrafen.lib.statistical.StatisticalManager

object PushContext {

    lateinit var application: Application
        private set
    val mainHandler = Handler(Looper.getMainLooper())

    fun init(application: Application) {
        this.application = application
    }


    fun sendEvent(name: String, params: Map<String, String>? = null) {
        StatisticalManager.getInstance().sendAllEvent(application, name, params)
    }

    fun postMainThread(call: () -> Unit) {
        mainHandler.post {
            call()
        }
    }
}

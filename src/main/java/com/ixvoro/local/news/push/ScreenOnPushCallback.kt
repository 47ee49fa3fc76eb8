package com.ixvoro.local.news.push

import callback.PushCallback
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.news.DalsaNorCase
import com.ixvoro.local.news.push.news.PushType
import app.log2.PushStateStore

class ScreenOnPushCallback : PushCallback {
    override fun success(data: Any) {
        // Throws ClassCastException if the payload is not NewsData.
        showScreenOnPush(data as NewsData)
    }

    override fun onFailure() {
        PushManager.log("notify by failure")
    }

    fun showScreenOnPush(data: NewsData) {
        // Records the push time before sending, so it is saved even if sending fails.
        PushStateStore.setScreenLockedPushedTime()
        DalsaNorCase(
            application = PushManager.application,
            pushFrom = "screen_on",
            pushType = PushType.SCREEN_ON,
            data = data,
        ).sendPush()
    }
}

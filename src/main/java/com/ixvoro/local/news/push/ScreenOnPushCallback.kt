/*
 * Receives news from a PushCallback. On success it records the screen-locked push time, then posts
 * the news as a SCREEN_ON push tagged "screen_on". On failure it only writes a debug log.
 */
package com.ixvoro.local.news.push

import callback.PushCallback
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.news.DalsaNorCase
import com.ixvoro.local.news.push.news.PushType
import app.log2.PushStateStore

class ScreenOnPushCallback : PushCallback<NewsData> {
    override fun success(data: NewsData) {
        showScreenOnPush(data)
    }

    override fun onFailure() {
        PushManager.logDebug("notify by failure")
    }

    fun showScreenOnPush(data: NewsData) {
        // The push time is stored before the push is sent.
        PushStateStore.setScreenLockedPushedTime()
        DalsaNorCase(
            context = PushManager.getApplication(),
            pushFrom = "screen_on",
            pushType = PushType.SCREEN_ON,
            newsData = data,
        ).sendPush()
    }
}

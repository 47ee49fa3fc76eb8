/*
 * Holds the notification IDs, channel IDs and names, pending-intent request codes, intent extra
 * keys and referrer tags shared by the news push code; DalsaNorActivity cancels
 * NOTIFICATION_ID_NEWS_PUSH and tags its clicks with the REFERRER_ACTIVITY_* values.
 */
package com.ixvoro.local.news.constant

object Constant {
    const val NOTIFICATION_ID_FOREGROUND = 12001
    const val CHANNEL_ID_FOREGROUND = "foreground_notification"
    const val CHANNEL_NAME_FOREGROUND = "Resident Notification"
    const val REQUEST_CODE_FOREGROUND = 11001

    const val REQUEST_CODE_RESIDENT_REFRESH = 11002
    const val ACTION_RESIDENT_REFRESH = "com.local.news.plus.resident_refresh"
    const val REQUEST_CODE_NEWS_PUSH = 11003

    /**
     * Same string as PushConstants.EXTRA_KEY_NEWS_DATA, so either constant reads and writes the
     * same extra.
     */
    const val EXTRA_KEY_NEWS_DATA = "news_data"

    const val NOTIFICATION_ID_NEWS_PUSH = 12002
    const val CHANNEL_ID_NEWS_PUSH = "news_push"
    const val CHANNEL_NAME_NEWS_PUSH = "News Push"

    const val REFERRER_NOTIFY_ONGOING = "notify_ongoing"
    const val REFERRER_NOTIFY_SYS = "notify_sys"
    const val REFERRER_ACTIVITY_PUSH = "activity_push"

    const val EXTRA_KEY_NOTIFY_TARGET_IMAGE = "notify_target_image"
    const val REFERRER_NOTIFY_FULL_SCREEN = "notify_full_screen"
    const val REFERRER_ACTIVITY_FULL_SCREEN = "activity_full_screen"

}

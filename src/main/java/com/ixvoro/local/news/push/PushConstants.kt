/*
 * Holds the extra keys, notification IDs, request codes, referrer tags and dismiss action for the
 * brief, weather warning, forecast and news pushes. The request codes 995–999 and IDs 19997–19999
 * do not overlap the 11001–11003 and 12001–12002 in Constant.
 */
package com.ixvoro.local.news.push

object PushConstants {
    /**
     * Each push type has its own notification ID (brief 19999, forecast 19998, warning 19997), so
     * posting one does not replace another.
     */
    const val NOTIFICATION_ID_BRIEF_PUSH = 19999

    const val REQUEST_CODE_BRIEF_NEWS = 999
    const val REQUEST_CODE_BRIEF_WEATHER = 998
    const val REQUEST_CODE_BRIEF_FULLSCREEN = 995

    const val REFERRER_BRIEF_PUSH_NEWS_NOTIFY = "brief_push_news_notify"
    const val REFERRER_BRIEF_PUSH_NEWS_ACTIVITY = "brief_push_news_activity"
    const val REFERRER_BRIEF_PUSH_NEWS_ACTIVITY_FULLSCREEN = "brief_push_news_activity_fullscreen"
    const val REFERRER_BRIEF_PUSH_WEATHER_NOTIFY = "brief_push_weather_notify"
    const val REFERRER_BRIEF_PUSH_WEATHER_ACTIVITY = "brief_push_weather_activity"
    const val REFERRER_BRIEF_PUSH_WEATHER_ACTIVITY_FULLSCREEN = "brief_push_weather_activity_fullscreen"

    const val EXTRA_KEY_BRIEF_DATA = "brief_data"

    /**
     * Same value as Constant.EXTRA_KEY_NEWS_DATA; DalsaNorActivity uses it both as the Bundle
     * extra name and as the NewsData key inside that Bundle.
     */
    const val EXTRA_KEY_NEWS_DATA = "news_data"
    const val EXTRA_KEY_WARNING_DATA = "warning_data"
    /**
     * DalsaNorActivity treats a missing or empty value under this key as a full-screen launch.
     */
    const val EXTRA_KEY_REFERRER = "referrer"

    const val NOTIFICATION_ID_WARNING_PUSH = 19997
    const val REQUEST_CODE_WEATHER_WARNING = 996

    const val NOTIFICATION_ID_FORECAST_PUSH = 19998
    const val REQUEST_CODE_WEATHER_FORECAST = 997

    const val INTENT_ACTION_ACTIVITY_PUSH_DISMISS = "com.local.news.plus.intent.action.activity_push_dismiss"

    const val REFERRER_WARNING_PUSH = "warning_push"
    const val REFERRER_FORECAST_PUSH = "forecast_push"
}

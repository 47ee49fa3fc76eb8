/*
 * Enumerates three push kinds: LOCAL, FCM and SCREEN_ON.
 */
package com.ixvoro.local.news.push.news

enum class PushType {
    LOCAL, FCM, SCREEN_ON
}

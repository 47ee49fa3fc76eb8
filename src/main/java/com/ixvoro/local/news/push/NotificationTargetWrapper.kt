/*
 * A Glide notification target that sets the loaded bitmap only when its URL equals the one stored
 * in the notification's extras under EXTRA_KEY_NOTIFY_TARGET_IMAGE. A load that finishes after the
 * extra has changed is dropped and does not overwrite the current image.
 */
package com.ixvoro.local.news.push

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews
import com.ixvoro.local.news.constant.Constant
import com.bumptech.glide.request.target.NotificationTarget
import com.bumptech.glide.request.transition.Transition

class NotificationTargetWrapper(private val imageUrl: String, context: Context, viewId: Int, remoteViews: RemoteViews, notification: Notification, notificationId: Int) : NotificationTarget(context, viewId, remoteViews, notification, notificationId) {

    val context = context
    val notification = notification

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // A missing extra is null and never equals the URL, so the bitmap is discarded.
        if (imageUrl != notification.extras.get(Constant.EXTRA_KEY_NOTIFY_TARGET_IMAGE)) {
            return
        }
        super.onResourceReady(resource, transition)
    }
}

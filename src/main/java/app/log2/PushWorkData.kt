package app.log2

import android.app.Notification

/**
 * One notification for FullScreenPushManager to post and post again. When pushId is given, id is
 * the max notification posted first (maxId) and pushId the one that follows; otherwise id is the
 * push itself.
 */
class PushWorkData(
    id: Int,
    private val soundNotification: Notification,
    private val noSoundNotification: Notification?,
    val runnable: Runnable? = null,
    val dalsaNor: LockedDalsaNor? = null,
    pushId: Int? = null,
    val pushFrom: String = "",
    conversationId: String? = null,
    shortcutId: String? = null,
) {
    val pushId: Int = pushId ?: id
    val maxId: Int? = if (pushId != null) id else null
    val conversationId: String? = conversationId ?: shortcutId

    fun getSoundNotification(): Notification = soundNotification

    fun getNoSoundNotification(): Notification = noSoundNotification ?: soundNotification
}

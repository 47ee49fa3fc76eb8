package notification

import androidx.core.app.NotificationCompat

/** The sound, vibration, light and lock-screen visibility every news push is posted with. */
fun NotificationCompat.Builder.applyPushDefaults(): NotificationCompat.Builder =
    setDefaults(NotificationCompat.DEFAULT_ALL)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

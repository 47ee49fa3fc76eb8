/*
 * Creates a Notification.Builder for the given channel id, using the constructor that needs API
 * level 26 or later.
 */
package ads.notification;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilderFactory {

    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}

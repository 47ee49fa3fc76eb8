// Stand-in for the android_alarm_manager_plus plugin's AlarmService (j(Context) is its
// obfuscated name for rescheduling the persisted alarms): counts the reschedule requests.
package dev.fluttercommunity.plus.androidalarmmanager;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class AlarmService {
    public static final AtomicInteger reschedules = new AtomicInteger();

    public static void j(Context context) {
        reschedules.incrementAndGet();
    }
}

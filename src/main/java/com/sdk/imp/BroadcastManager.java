package com.sdk.imp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One dynamic receiver for the video players: screen off pauses (pauseOnMute), unlock or screen on
 * resumes (resumeIfPaused), and system volume changes are passed on.
 */
public class BroadcastManager {
    public interface BroadcastListener {
        void resumeIfPaused(Intent intent);

        void pauseOnMute(Intent intent);

        void onScreenStateChanged(Intent intent);

        void onSystemVolumeChanged(Intent intent);
    }

    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final List<BroadcastListener> listeners = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;
    private static int registrations;

    private static final class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            for (BroadcastListener l : listeners) {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    l.onScreenStateChanged(intent);
                    l.pauseOnMute(intent);
                } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                    l.onScreenStateChanged(intent);
                    l.resumeIfPaused(intent);
                } else if (VOLUME_CHANGED_ACTION.equals(action)) {
                    l.onSystemVolumeChanged(intent);
                }
            }
        }
    }

    public static synchronized void register(Context context) {
        registrations++;
        if (receiver != null) return;
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(VOLUME_CHANGED_ACTION);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public static synchronized void unregister(Context context) {
        if (receiver == null || --registrations > 0) return;
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
        receiver = null;
        registrations = 0;
    }

    public static void addListener(BroadcastListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(BroadcastListener listener) {
        listeners.remove(listener);
    }
}

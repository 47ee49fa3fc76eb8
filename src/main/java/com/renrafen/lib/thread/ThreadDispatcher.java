package com.renrafen.lib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on a background pool or on the main thread. */
public class ThreadDispatcher {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORK = Executors.newCachedThreadPool();

    public static void postWork(Runnable runnable) {
        WORK.execute(runnable);
    }

    public static void postMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

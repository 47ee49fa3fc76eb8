package ads.util;

import android.os.Handler;
import android.os.Looper;

/** Main-thread poster (post) and a second background lane (execute) of the own ad SDK. */
public class BackgroundExecutor2 {
    private static Handler handler;

    public static synchronized void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void post(Runnable runnable) {
        init();
        handler.post(runnable);
    }

    public static void execute(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }
}

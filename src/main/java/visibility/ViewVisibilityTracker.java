package visibility;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Checks a view on the main thread every 100 ms; once it has shown at least the listener's
 * percent for the listener's time in all, the listener hears onVisible.
 */
public class ViewVisibilityTracker {
    private static final int CHECK_MILLIS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private ViewabilityListener listener;
    private long visibleMillis;
    private boolean visible;

    public ViewVisibilityTracker(Context context) {
    }

    public void track(View view, ViewabilityListener listener) {
        stop();
        this.view = view;
        this.listener = listener;
        visibleMillis = 0;
        visible = false;
        handler.postDelayed(check, CHECK_MILLIS);
    }

    public void stop() {
        handler.removeCallbacks(check);
        view = null;
        listener = null;
    }

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (view == null || listener == null) {
                return;
            }
            boolean nowVisible = isVisible(view, listener.getMinVisiblePercent());
            if (nowVisible != visible) {
                visible = nowVisible;
                listener.onVisibilityChanged(view);
            }
            if (nowVisible) {
                visibleMillis += CHECK_MILLIS;
                if (visibleMillis >= listener.getMinVisibleMillis()) {
                    ViewabilityListener reached = listener;
                    visibleMillis = 0;
                    if (!reached.isRepeatable()) {
                        stop();
                    }
                    reached.onVisible();
                    if (listener == null) {
                        return;
                    }
                }
            }
            handler.postDelayed(this, CHECK_MILLIS);
        }
    };

    static boolean isVisible(View view, int minPercent) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long shown = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return shown * 100 >= total * minPercent;
    }
}

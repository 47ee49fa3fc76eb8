package ads.loader2;

import android.os.Handler;
import android.os.Looper;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.request.ChainAdRequest;

/**
 * 时间管理
 */
public class TimeoutAdapter extends ParallelInterruptibleAdapter {

    public TimeoutAdapter(
            ChainAdRequest request, AdLoadListener listener, AdInteractionListener callback, ControllerData data, List candidates) {
        super(request, listener, callback, data, candidates);

        // Deadline starts at construction, not at startLoad, and fires on the main thread after
        // getLoadMaxTime milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(() -> onTimeout(), data.getLoadMaxTime());
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * On deadline, forces a result unless a pending ad from the last step on platform 50010 exists
     * while other candidates are still outstanding; then it only sets returnImmediately so the
     * next success or failure responds at once.
     */
    public final void onTimeout() {
        lock.lock();
        try {
            // 仍有未完成的请求时，不立即返回，等待后续结果回调
            if (pendingAd != null && pendingAd.getAdStep() + 1 == adapterCount && pendingAd.getAdPlatformId() == 50010
                    && completedCount + 1 != adapterCount) {
                returnImmediately = true;
                return;
            }
            // startLoad also sets returnImmediately and responds with the pending ad, a cached ad,
            // or the failure.
            startLoad();
        } finally {
            lock.unlock();
        }
    }

}

/*
 * Singleton that sends named events as asynchronous GET requests to the event URL held by
 * AdStateTracker. The event name goes in under "_eventName", merged with the caller's map. Reports
 * only take the read lock, so they never block one another.
 */
package ad.event;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;

import ads.network.AdStateTracker;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * EventReporter 是用于上报事件的工具类，通过 HTTP 请求将事件数据发送到后台。
 * <p>
 * 本类提供单例，内部使用读锁包裹上报过程。
 * <p>
 * 使用特点：
 * <ul>
 *     <li>仅上报，不持久化。</li>
 *     <li>请求使用 Application 上下文。</li>
 *     <li>事件名为空时不上报。</li>
 * </ul>
 */
public class EventReporter {
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public final Params buildParams(String eventName, Map params) {
        // The event name is put in first and the caller's map is merged in afterwards.
        Params reportCollector = Params.create("_eventName", eventName);
        reportCollector.merge(params);
        return reportCollector;
    }

    public void logEvent(Context context, int eventTypeId, String eventName, Map params) {
        lock.readLock().lock();
        try {
            // A null or empty name returns without a request; the finally block still releases the
            // lock.
            if (TextUtils.isEmpty(eventName)) {
                return;
            } else {
                // 使用 Application 上下文
                Context ctx = !(context instanceof Application) ?
                        context.getApplicationContext() : context;

                // 构建网络请求
                NetManager.getInstance().fastRequestStringAsync(
                        ctx,
                        AdStateTracker.getInstance().getEventUrl(),
                        Method.GET,
                        null,
                        buildParams(eventName, params),
                        null
                );
            }
        } finally {
            // Released in finally, so an exception from the request call cannot leave the read
            // lock held.
            lock.readLock().unlock();
        }
    }
}

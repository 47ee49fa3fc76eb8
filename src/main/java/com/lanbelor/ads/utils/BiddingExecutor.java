/*
 * Runs tasks on a thread pool whose threads are named "BiddingKit:<name> #n", and also exposes a
 * shared general-purpose instance and a separate four-thread scheduler. Tasks wait in an unbounded
 * queue. Core threads also stop after 30 idle seconds, so an idle pool keeps no threads.
 */
package com.lanbelor.ads.utils;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BiddingExecutor implements Executor {

    public static final Executor generalExecutor = new BiddingExecutor("GENERAL_EXECUTOR", 4, 32);

    /**
     * Independent of generalExecutor; its four core threads do not time out.
     */
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4);

    public static int queueThreshold = 32;

    public ThreadPoolExecutor threadPool;

    public BiddingExecutor(final String name, int corePoolSize, int maximumPoolSize) {
        threadPool = new ThreadPoolExecutor(
                corePoolSize /*core thread num*/,
                maximumPoolSize /*max thread num*/,
                30 /*thread live time*/,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>() /*task queue*/,
                new ThreadFactory() {
                    // Kept per pool, so each BiddingExecutor numbers its threads from 1.
                    private final AtomicInteger threadCounter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable runnable) {
                        return new Thread(runnable,
                                String.format(Locale.US, "BiddingKit:%s #%d", name, threadCounter.getAndIncrement())
                        );
                    }
                }
        );
        threadPool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable runnable) {
        // The queue size is read outside the lock. The threshold is static and shared by all
        // instances, and it doubles only when the size equals it exactly, for example 32 to 64.
        int queueSize = threadPool.getQueue().size();
        synchronized (BiddingExecutor.class) {
            if (queueSize == queueThreshold) {
                queueThreshold *= 2;
            }
        }
        threadPool.execute(runnable);
    }
}

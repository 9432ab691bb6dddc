/*
 * Lazily created, single shared thread pool for background work, whose pool sizes can be adjusted
 * after creation.
 */
package com.calvalio.base.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务线程池
 */
public class ThreadUtils {

    public static volatile ThreadUtils instance;

    public ThreadPoolExecutor executor;

    public ThreadUtils() {
        // Because the queue is unbounded, no threads beyond the core three are ever created: extra
        // tasks wait in the queue, so the maximum of ten has no effect.
        executor = new ThreadPoolExecutor(3, 10, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static ThreadUtils getInstance() {
        if (instance == null) {
            synchronized (ThreadUtils.class) {
                if (instance == null) {
                    instance = new ThreadUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 调整线程池参数
     */
    public synchronized void configure(int corePoolSize, int maxPoolSize, long keepAliveSeconds) {
        if (corePoolSize <= 0 || maxPoolSize < corePoolSize) {
            return;
        }
        // Sizes are set in an order that never leaves core above maximum, which the executor
        // rejects. For example, going from 3/10 to 12/20 raises the maximum first, while shrinking
        // to 1/2 lowers core first.
        if (maxPoolSize >= executor.getCorePoolSize()) {
            executor.setMaximumPoolSize(maxPoolSize);
            executor.setCorePoolSize(corePoolSize);
        } else {
            executor.setCorePoolSize(corePoolSize);
            executor.setMaximumPoolSize(maxPoolSize);
        }
        if (keepAliveSeconds > 0) {
            executor.setKeepAliveTime(keepAliveSeconds, TimeUnit.SECONDS);
        }
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}

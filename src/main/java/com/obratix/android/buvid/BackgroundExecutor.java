package com.obratix.android.buvid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs id work off the caller's thread; the kind picks the thread priority (higher is more urgent).
 */
public class BackgroundExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "buvid-worker");
        t.setDaemon(true);
        return t;
    });

    public static void schedule(final int kind, final Runnable runnable) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, Thread.NORM_PRIORITY + kind - 2)));
                runnable.run();
            }
        });
    }
}

// Stand-in for the qiniu happy-dns RealTimeThreadPool (not served by Maven Central): a shared pool that runs tasks at once on background threads.
package com.qiniu.android.dns.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RealTimeThreadPool {

    private static final RealTimeThreadPool INSTANCE = new RealTimeThreadPool();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "realtime-pool");
        t.setDaemon(true);
        return t;
    });

    public static RealTimeThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

/*
 * Holds one process-wide fixed pool of two threads; startThread returns that same executor on
 * every call, so at most two tasks run at once and the rest wait in its queue.
 */
package com.base.deviceutils.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads that read device info.
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public Executor startThread() {
        return executor;
    }
}

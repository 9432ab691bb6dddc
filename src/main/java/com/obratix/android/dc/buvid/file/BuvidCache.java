/*
 * Holds a process-wide copy of the buvid record from BuvidFileSource, loaded on the first init
 * call. The read-write lock lets getBuvid and getBuvid2 run concurrently while load swaps in the
 * record. initialized marks the load done, so later init calls skip it. If the source returns
 * null, cached becomes null and both getters return an empty string. Before init, they return the
 * fields of the freshly constructed record.
 */
package com.obratix.android.dc.buvid.file;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BuvidCache {
    private static ReadWriteLock lock = new ReentrantReadWriteLock();
    private static BuvidRecord cached = new BuvidRecord();
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init() {
        initIfNeeded();
    }

    public static String getBuvid() {
        lock.readLock().lock();
        try {
            return cached == null ? "" : cached.buvid;
        } finally {
            lock.readLock().unlock();
        }
    }

    public static String getBuvid2() {
        lock.readLock().lock();
        try {
            return cached == null ? "" : cached.buvid2;
        } finally {
            lock.readLock().unlock();
        }
    }

    private static void initIfNeeded() {
        if (!initialized.get()) {
            load();
        }
    }

    private static void load() {
        if (initialized.get()) {
            return;
        }
        // The source is read before taking the write lock, so readers are not blocked while the
        // file is read.
        BuvidRecord buvidRecord = BuvidFileSource.read();
        lock.writeLock().lock();
        try {
            if (buvidRecord != null) {
                cached = buvidRecord;
            } else {
                cached = null;
            }
            initialized.set(true);
        } finally {
            lock.writeLock().unlock();
        }
    }
}

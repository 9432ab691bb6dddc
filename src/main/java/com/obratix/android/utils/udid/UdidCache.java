/*
 * Holds one process-wide identifier record loaded from UdidStore, with a read-write lock guarding
 * the reference and its udid field. Callers run init or loadIfNeeded first; load reads storage
 * outside the lock, then rechecks the loaded flag under the write lock so only the first thread to
 * finish installs its result. getUdid yields an empty string when nothing is cached, and setUdid
 * creates a record on demand.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UdidCache {

    public static ReadWriteLock lock = new ReentrantReadWriteLock();
    public static final AtomicBoolean loaded = new AtomicBoolean(false);
    public static UdidRecord cached = new UdidRecord();

    public static void init(Context context) {
        loadIfNeeded(context);
    }

    public static void loadIfNeeded(Context context) {
        if (!loaded.get()) {
            load(context);
        }
    }

    public static void load(Context context) {
        if (!loaded.get()) {
            // Disk is read before the lock is taken so getUdid is not held up by I/O; two threads
            // may both read, which is why the flag is checked again below.
            UdidRecord loadedRecord = UdidStore.read(context);
            lock.writeLock().lock();
            try {
                if (loaded.get()) {
                    return;
                }
                if (loadedRecord != null) {
                    cached = loadedRecord;
                } else {
                    // A null from storage empties the cache, so getUdid returns "" until setUdid
                    // runs.
                    cached = null;
                }
                loaded.set(true);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    public static String getUdid() {
        lock.readLock().lock();
        try {
            return (cached == null) ? "" : cached.udid;
        } finally {
            lock.readLock().unlock();
        }
    }

    public static void setUdid(String udid) {
        lock.writeLock().lock();
        try {
            if (cached == null) {
                cached = new UdidRecord();
            }
            cached.udid = udid;
        } finally {
            lock.writeLock().unlock();
        }
    }
}

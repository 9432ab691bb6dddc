/*
 * Holds one process-wide BuvidInfo loaded from EnvSource. loadIfNeeded and loadEnv read it once,
 * swap it in under the write lock and set loaded, so later calls do nothing. The getters read
 * under the read lock and return an empty string when the load produced null.
 */
package com.obratix.android.buvid;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * buvid 缓存容器
 */
public class BuvidCache {

    /**
     * 读写锁
     */
    public static ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * 是否已加载
     */
    public final static AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * 缓存的 buvid 信息
     */
    public static BuvidInfo cachedEnv = new BuvidInfo();

    /**
     *
     * @return buvid 字串
     */
    public static String getBuvid() {
        lock.readLock().lock();
        try {
            // cachedEnv is null after a load that found nothing; before any load it is the default
            // BuvidInfo, so the getters work even before init.
            if (cachedEnv ==  null) {
                return "";
            }

            return cachedEnv.buvid;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     *
     * @return buvid2 字串
     */
    public static String getBuvid2() {
        lock.readLock().lock();
        try {
            if (cachedEnv == null) {
                return "";
            }

            return cachedEnv.buvid2;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * 初始化
     */
    public static void init() {
        loadIfNeeded();
    }

    /**
     * 按需获取数据
     */
    public static void loadIfNeeded() {
        if (!BuvidCache.loaded.get()) {
            BuvidCache.loadEnv();
        }
    }

    /**
     * 获取数据
     */
    public static void loadEnv() {
        if (!loaded.get()) {
            // The read happens before the write lock is taken, so the lock is held only for the
            // swap.
            BuvidInfo localEnv = EnvSource.read();

            lock.writeLock().lock();
            try {
                if (localEnv != null) {
                    cachedEnv = localEnv;
                } else {
                    cachedEnv = null;
                }
                // Set inside the write lock even for a null result, so a missing source is not
                // read again.
                loaded.set(true);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }
}

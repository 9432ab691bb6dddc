/*
 * Abstract queue of items that a subclass uploads through send. It keeps the items in memory and
 * also stores them serialized and encrypted under prefKey, so pending items survive a restart. The
 * constructor gets the key from UpDataModel.key, filling it from DeviceKeyProvider when it is
 * empty, then restores the saved queue. Each add and remove rewrites the whole stored queue. flush
 * hands every item to a thread pool task, and a shared flushing flag decides whether a task waits
 * a minute before sending.
 */
package com.calvalio.cashier_h5.manager;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.AgreementUtils;
import com.http.lib.exception.HttpException;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 持久化的重试队列
 */
public abstract class PersistentRetryQueue<T> {

    // 重试队列，内存中存一份，文件加密存一份
    public ConcurrentLinkedQueue<T> queue;
    /**
     * Guards only the stored copy; the in-memory queue is already a concurrent collection.
     */
    public final Object lock = new Object();

    //发送的任务线程
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());

    //是否上传暂存的队列
    public boolean flushing = false;
    // 保存数据的sp key 值
    public String prefKey;
    //加密的存储类
    public SecurePreferences storage;

    /**
     * 初始化一个加密持久化的、重试次数受限的队列
     *
     * @param fileName   存储队列消息的文件名
     * @param storageKey 存储这个队列消息的key
     * @param context
     */
    public PersistentRetryQueue(String fileName, String storageKey, Context context) {
        this.prefKey = storageKey;

        // The field has no initializer, so storage is always null here and is always created.
        if (storage == null) {
            String secureKey = UpDataModel.key;
            if (TextUtils.isEmpty(secureKey)) {
                UpDataModel.key = DeviceKeyProvider.getInstance(context).getSecureKey();
                secureKey = UpDataModel.key;
            }
            storage = new SecurePreferences(context.getApplicationContext(), fileName, secureKey, false);
        }
        // A missing or unreadable stored string deserializes to null and is replaced by an empty
        // queue.
        queue = SerializationUtils.<ConcurrentLinkedQueue<T>>deserialize(loadQueue());
        if (queue == null)
            queue = new ConcurrentLinkedQueue<T>();
    }

    /**
     * 获取存储的消息
     *
     * @return 序列化后的任务队列，可能为空
     */
    public final String loadQueue() {
        synchronized (lock) {
            return storage.getString(prefKey);
        }
    }

    /**
     * 添加新的待上送内容
     *
     * @param item
     */
    public void add(T item) {
        AgreementUtils.logOrderVerify("addOrder");
        // Items already present by equals are ignored, so they are not queued twice.
        if (item == null || queue.contains(item)) return;
        queue.add(item);
        saveQueue();
        // Clears flushing, so the next submitted task sleeps 60 seconds before its first send.
        flushing = false;
    }

    /**
     * 存储待上送的内容
     */
    public final void saveQueue() {
        synchronized (lock) {
            // An empty queue removes the entry instead of storing an empty list, so the next
            // constructor finds nothing and starts fresh.
            if (queue.size() == 0) {
                storage.remove2(prefKey);
            } else {
                storage.put(prefKey, SerializationUtils.serialize(queue));
            }
        }
    }

    /**
     * 上送暂存的内容
     */
    public void flush() {
        flushing = true;
        for (final T item : queue) {
            submit(item);
        }
    }

    public final void submit(final T item) {
        if (item == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int tryCount = 0;
                boolean result = true;
                // The loop keeps going while send returns true. A false result drops the item and
                // ends the loop, and an exception leaves result unchanged, so it tries again. For
                // example, five true results send the item five times and it stays queued.
                while (tryCount < 5 && result) {
                    try {
                        if (!flushing) {
                            SystemClock.sleep(60 * 1000);
                        }
                        result = send(item);
                        if (!result) {
                            remove(item);
                        }
                    } catch (Throwable throwable) {
                    }
                    flushing = false;
                    tryCount++;
                }
            }
        });
    }

    /**
     * 移除不再提交的内容
     *
     * @param item
     */
    public void remove(T item) {
        if (item == null || !queue.contains(item)) return;
        queue.remove(item);
        saveQueue();
    }

    /**
     * Return false to drop the item from the queue; a true result or a thrown exception keeps it
     * for another attempt, up to five per task.
     */
    public abstract boolean send(T item) throws IOException, HttpException;

}

/*
 * Keeps items awaiting submission in a queue that is persisted as serialized text under one key of
 * a SecurePreferences file. Items are handed to a thread pool that calls the subclass's submit.
 * The constructor passes the device id to the preferences, filling GameConfig.deviceId first if it
 * is empty, and reloads any saved queue. enqueue and discard change the queue and rewrite the
 * stored copy through save, while flush and retry start sends for pending items. The shared
 * sending flag decides whether a send waits one minute before an attempt.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obratix.android.model.GameConfig;
import com.obratix.android.utils.AppContextHolder;
import com.obratix.android.utils.DeviceInfo;
import com.obratix.android.utils.JsonUtils2;
import com.obratix.android.utils.SecurePreferences;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;

public abstract class PersistentTaskQueue<T> {
    public ConcurrentLinkedQueue<T> pendingItems;
    public SecurePreferences prefs;
    /**
     * flush sets it to true, and every finished attempt clears it in finally; enqueue also clears
     * it. While it is true, attempts skip the one-minute wait.
     */
    public boolean sending = false;
    public String storeKey = "";
    public final Object lock = new Object();
    /**
     * Five core threads, at most twenty threads, and a bounded queue of twenty tasks. Once twenty
     * threads are busy and twenty tasks are waiting, execute throws RejectedExecutionException,
     * which flush catches to stop.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 60, TimeUnit.SECONDS, new ArrayBlockingQueue(20), Executors.defaultThreadFactory());

    public abstract boolean submit(T t) throws ObraTixExceptionCode, IOException, HttpException;

    public PersistentTaskQueue(String prefsFileName, String key) {
        this.storeKey = key;
        // When GameConfig.deviceId is empty, it is filled from DeviceInfo before use, which also
        // sets it for the rest of the program.
        if (this.prefs == null) {
            Context context = AppContextHolder.getContext();
            String did = GameConfig.deviceId;
            if (TextUtils.isEmpty(did)) {
                GameConfig.deviceId = DeviceInfo.getInstance(context).getDeviceId4();
                did = GameConfig.deviceId;
            }
            this.prefs = new SecurePreferences(context.getApplicationContext(), prefsFileName, did, false);
        }
        // If deserializing the stored value yields null, an empty queue is used instead.
        this.pendingItems = (ConcurrentLinkedQueue) JsonUtils2.deserialize(loadPersisted());
        if (this.pendingItems == null) {
            this.pendingItems = new ConcurrentLinkedQueue<>();
        }
    }

    /**
     * Sends only items that are still pending, so an item that has already been discarded is not
     * resent.
     */
    public void retry(T item) {
        if (item != null && this.pendingItems.contains(item)) {
            send(item);
        }
    }

    /**
     * An empty queue removes the key instead of storing an empty list. The lock keeps this write
     * from interleaving with loadPersisted.
     */
    public final void save() {
        synchronized (this.lock) {
            if (this.pendingItems.size() == 0) {
                this.prefs.removeValue(this.storeKey);
            } else {
                this.prefs.putValue(this.storeKey, JsonUtils2.serialize(this.pendingItems));
            }
        }
    }

    public void discard(T item) {
        if (item != null && this.pendingItems.contains(item)) {
            this.pendingItems.remove(item);
            save();
        }
    }

    /**
     * A send does not remove the item from the queue; only a false result from submit discards it.
     * The loop runs while success stays true, for at most five passes, and an exception leaves
     * success unchanged.
     */
    public final void send(final T item) {
        if (item != null) {
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Up to five attempts; the item is dropped once submit returns false
                    boolean success = true;
                    for (int i = 0; i < 5 && success; i++) {
                        try {
                            if (!PersistentTaskQueue.this.sending) {
                                // The wait is skipped only while a flush has set sending. Because
                                // finally clears the flag after every attempt, later attempts from
                                // any task wait again.
                                SystemClock.sleep(60000L);
                            }
                            success = PersistentTaskQueue.this.submit(item);
                            if (success) {
                                continue;
                            } else {
                                PersistentTaskQueue.this.discard(item);
                                continue;
                            }
                        } catch (ObraTixExceptionCode | IOException | HttpException e) {
                        } finally {
                            PersistentTaskQueue.this.sending = false;
                        }
                    }
                }
            });
        }
    }

    public void enqueue(T item) {
        if (item != null && !this.pendingItems.contains(item)) {
            this.pendingItems.add(item);
            save();
            // Clearing the flag means sends started after this point wait a minute before their
            // first attempt.
            this.sending = false;
        }
    }

    public final String loadPersisted() {
        String d;
        synchronized (this.lock) {
            d = this.prefs.getSecureString(this.storeKey);
        }
        return d;
    }

    /**
     * The iterator over the concurrent queue is weakly consistent, so items added or removed
     * during the loop may or may not be sent.
     */
    public void flush() {
        this.sending = true;
        Iterator<T> it = this.pendingItems.iterator();
        while (it.hasNext()) {
            T item = it.next();
            try {
                send(item);
            } catch (RejectedExecutionException e) {
                // Pool and queue are full; remaining items stay pending for a later flush
                break;
            }
        }
    }
}

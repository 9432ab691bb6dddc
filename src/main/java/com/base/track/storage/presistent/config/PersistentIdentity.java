/*
 * Keeps one value of type T cached in memory and stored as a string under persistentKey in a
 * SharedPreferences that arrives through a Future. get() loads lazily: while no item is cached it
 * waits for the preferences and reads the string. It then builds T with the serializer's load, or
 * with create when nothing is stored. commit(T) replaces the cache and writes the serialized value
 * with apply(). Both methods lock on the Future, so instances sharing one Future take turns
 * reading and writing.
 */
package com.base.track.storage.presistent.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@SuppressLint("CommitPrefEdits")
public abstract class PersistentIdentity<T> {

    /**
     * The preferences key for the serialized value; fixed at construction.
     */
    public final String persistentKey;

    public final Future<SharedPreferences> loadStoredPreferences;
    public final PersistentSerializer serializer;

    /**
     * In-memory cache; while it is null, get() goes to storage.
     */
    public T item;

    public PersistentIdentity(Future<SharedPreferences> storedPreferences,
                        String persistentName, PersistentSerializer<T> serializer) {
            this.loadStoredPreferences = storedPreferences;
            this.serializer = serializer;
            this.persistentKey = persistentName;
    }

    public  void commit(T item) {
        this.item = item;
        SharedPreferences sharedPreferences = null;
            synchronized (loadStoredPreferences) {
                try {
                    // Blocks until the preferences are ready; if loading fails, sharedPreferences
                    // stays null and nothing is written, yet item already holds the new value.
                    sharedPreferences = loadStoredPreferences.get();
                }catch (ExecutionException ignore) {
                }catch (InterruptedException ignore) {
                }
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // A null item is swapped for serializer.create(), so a string is always
                    // stored.
                    if(this.item == null){
                        this.item = (T) serializer.create();
                    }
                    editor.putString(persistentKey, serializer.save(this.item));
                    editor.apply();
                }
        }
    }


    public T get() {
        // Once item is set, get() no longer reads storage, so later changes to the stored string
        // are not picked up.
        if (item == null) {
            synchronized (loadStoredPreferences) {
                SharedPreferences sharedPreferences = null;
                try {
                    sharedPreferences = loadStoredPreferences.get();
                }catch (ExecutionException ignore) {
                }catch (InterruptedException ignore) {
                }
                String storedValue = null;
                if (sharedPreferences != null) {
                    storedValue = sharedPreferences.getString(persistentKey, null);
                }
                // A missing key, or preferences that could not be loaded, gives a fresh default
                // from create().
                if (storedValue == null) {
                    item =  (T) serializer.create();
                } else {
                    item = (T) serializer.load(storedValue);
                }
            }
        }

        return item;

    }

}

/*
 * Opens a named private preferences file on a background executor and hands back a Future, so
 * callers block only when they call get.
 */
package com.base.track.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Opens a preferences file off the calling thread.
 */
public class SharedPreferencesLoader {
    /**
     * One thread per loader, so loads run one at a time in submit order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public Future<SharedPreferences> loadPreferences(final Context context, final String name) {
        // Prefers the application context so the queued task does not keep an Activity alive.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return executor.submit(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return app.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        });
    }
}

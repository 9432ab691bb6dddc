/*
 * Provides logging calls plus an exception reporter. The untagged d, i, w, e and v calls pass the
 * tag "ObraTix" to the tagged versions, which have empty bodies, so log text is discarded. The two
 * report methods run on the calling thread and need both an application context from
 * AppContextHolder and an available active network. If either is missing, the report is dropped
 * rather than queued. When both are present, the reporter posts a task to one shared background
 * thread, and that task builds a semicolon-separated summary of the exception and sends it through
 * ExpiresReporter.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obratix.android.api.ExpiresReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogUtils {
    public static final boolean DEBUG = false;
    /**
     * A single worker thread, so reports are built and sent one at a time in the order they were
     * submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void d(String msg) {
        d("ObraTix", msg);
    }

    public static void i(String msg) {
        i("ObraTix", msg);
    }

    public static void w(String msg) {
        w("ObraTix", msg);
    }

    public static void e(String msg) {
        e("ObraTix", msg);
    }

    public static void v(String msg) {
        v("ObraTix", msg);
    }

    public static void w(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    /**
     * When debugLevel is true the summary goes to report, otherwise to reportWarning. A null
     * throwable does nothing.
     */
    public static void printThrowableStackTrace(final Throwable throwable, final boolean debugLevel) {
        if (throwable != null) {
            try {
                final Context context = AppContextHolder.getContext();
                if (context != null) {
                    // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    // Without an active, available network nothing is submitted, and the report is
                    // lost, not retried later.
                    if (ni != null && ni.isAvailable()) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                StackTraceElement[] elements = throwable.getStackTrace();
                                StringBuilder sb = new StringBuilder();
                                // The summary begins with the exception's toString and then its
                                // direct cause's toString. For example, an IOException thrown in
                                // AuthTask gives "java.io.IOException:
                                // msg;task.AuthTask.doInBackground;".
                                sb.append(throwable.toString()).append(';');
                                // Only the first-level cause is included, and its own stack frames
                                // are not walked.
                                if (throwable.getCause() != null) {
                                    sb.append(throwable.getCause().toString()).append(';');
                                }
                                // Only frames of the SDK's own classes are reported
                                for (StackTraceElement ste : elements) {
                                    String className = ste.getClassName();
                                    // Frames from other packages, such as android.os or java.lang,
                                    // are skipped, and the package prefix is removed from the
                                    // frames that remain.
                                    if (className.startsWith("com.obratix.android.")) {
                                        String methodName = ste.getMethodName();
                                        sb.append(className.replace("com.obratix.android.", "")).append('.').append(methodName).append(';');
                                    }
                                }
                                if (debugLevel) {
                                    new ExpiresReporter(context).report(sb.toString());
                                } else {
                                    new ExpiresReporter(context).reportWarning(sb.toString());
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as printThrowableStackTrace, but takes an Exception and always sends the summary
     * through report, never reportWarning.
     */
    public static void printExceptionStackTrace(final Exception exception) {
        if (exception != null) {
            try {
                final Context context = AppContextHolder.getContext();
                if (context != null) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni != null && ni.isAvailable()) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                StackTraceElement[] elements = exception.getStackTrace();
                                StringBuilder sb = new StringBuilder();
                                sb.append(exception.toString()).append(';');
                                if (exception.getCause() != null) {
                                    sb.append(exception.getCause().toString()).append(';');
                                }
                                // Only frames of the SDK's own classes are reported
                                for (StackTraceElement ste : elements) {
                                    String className = ste.getClassName();
                                    if (className.startsWith("com.obratix.android.")) {
                                        String methodName = ste.getMethodName();
                                        sb.append(className.replace("com.obratix.android.", "")).append('.').append(methodName).append(';');
                                    }
                                }
                                new ExpiresReporter(context).report(sb.toString());
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Defaults to the report path, the same as passing debugLevel true.
     */
    public static void printThrowableStackTrace(Throwable throwable) {
        printThrowableStackTrace(throwable, true);
    }
}

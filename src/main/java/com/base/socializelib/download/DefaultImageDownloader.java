/*
 * Downloads run on a static cached thread pool that all instances share, and results come back
 * through a main-looper Handler, so a caller may start from any thread and hears back on the UI
 * thread. onStart fires synchronously on the caller's thread before the task is queued. The body
 * streams into a sibling ".tmp" file, which is renamed onto filePath only after the whole response
 * has been read and both streams closed.
 */
package com.base.socializelib.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fetches the image with a plain GET on a worker thread and writes it to filePath. The listener
 * is called on the main thread. A failed download leaves no partial file behind.
 */
public class DefaultImageDownloader extends AbsImageDownloader {
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void downloadDirectly(final String url, final String filePath, final OnImageDownloadListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                File temp = new File(filePath + ".tmp");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Each timeout is 5000 ms; the read timeout bounds each wait for data, not the
                    // whole transfer.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Integer division keeps only 2xx: 204/100 is 2 and passes, while 301/100 is 3
                    // and fails.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("status " + connection.getResponseCode());
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (!temp.renameTo(file)) {
                        throw new java.io.IOException("cannot write " + filePath);
                    }
                    post(listener, true, file.getAbsolutePath());
                } catch (Exception e) {
                    temp.delete();
                    // String.valueOf turns a null message into the text "null", so onFailed never
                    // receives null.
                    post(listener, false, String.valueOf(e.getMessage()));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private void post(final OnImageDownloadListener listener, final boolean success, final String value) {
        // With no listener the download still runs, but nothing is reported.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess(value);
                } else {
                    listener.onFailed(value);
                }
            }
        });
    }
}

/*
 * Shows a network image in an ImageView. with, load and placeholder fill a one-use builder, and
 * into runs it. A memory-cache hit is set at once. On a miss the placeholder is shown while a
 * shared pool downloads, decodes and caches the image, then posts back to the main thread. The
 * view's tag holds the url it last asked for, so a late result for an older url is dropped.
 */
package com.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：内存缓存 + 后台下载，结果在主线程设置到ImageView
 */
public class ImageLoader {

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    /**
     * Shared by every loader: at most three downloads run at once and the rest queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * The limit counts bytes because sizeOf returns getByteCount. 8 * 1024 * 1024 = 8388608, so
     * two 1000x1000 ARGB_8888 bitmaps of 4000000 bytes each fit, and a third evicts the least
     * recently used.
     */
    public static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Context context;
    public boolean indicatorsEnabled = false;
    public String url;
    public int placeholderResId;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    /**
     * Call on the main thread, since it sets the view directly; a null view does nothing.
     */
    public void into(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        final String target = url;
        // The tag is set before any return, so even an empty url replaces an older url's tag and
        // that url's pending result is dropped.
        imageView.setTag(target);
        if (TextUtils.isEmpty(target)) {
            if (placeholderResId != 0) {
                imageView.setImageResource(placeholderResId);
            }
            return;
        }
        Bitmap cached = memoryCache.get(target);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        // Weak, so a pending download does not keep a discarded view alive; if the view is
        // collected, the bitmap is only cached.
        final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(imageView);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(target);
                // A failed download or undecodable data caches nothing, and the view keeps its
                // placeholder.
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(target, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView view = viewRef.get();
                        // The view may have been rebound to another url meanwhile.
                        if (view != null && TextUtils.equals(String.valueOf(view.getTag()), target)) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null for any status other than 200 and for any Throwable. Both timeouts are 10
     * seconds, and the connection is disconnected in every case.
     */
    public static Bitmap download(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream inputStream = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Throwable e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

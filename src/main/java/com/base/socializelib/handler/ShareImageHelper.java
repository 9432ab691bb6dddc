/*
 * Each of the three ...IfNeed steps looks at the share's ShareImage and, when the step applies,
 * points it at a new file through setLocalFile; a failed step leaves the image as it was. All
 * three resolve their directory through getCacheDir, which prefers the config's cache path and
 * otherwise uses the builder's default. The download step is asynchronous, so work that needs the
 * image must go in next.
 */
package com.base.socializelib.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.download.DefaultImageDownloader;
import com.base.socializelib.download.IImageDownloader;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the image of a share into a file in the share image cache, which the platform apps can
 * read: a bitmap is saved there, a local file elsewhere is copied there, and a network image is
 * downloaded there.
 */
public class ShareImageHelper {
    public final Context mContext;
    public final SocializeConfig mConfig;

    public ShareImageHelper(Context context, SocializeConfig config) {
        mContext = context;
        mConfig = config;
    }

    /**
     * Null without a context, and the save and copy steps then do nothing.
     */
    public String getCacheDir() {
        if (mContext == null) {
            return null;
        }
        if (mConfig != null) {
            return mConfig.getImageCachePath(mContext);
        }
        return SocializeConfig.Builder.getDefaultImageCacheFile(mContext.getApplicationContext());
    }

    public void saveBitmapToExternalIfNeed(BaseShareParam params) {
        ShareImage image = params == null ? null : params.getShareImage();
        String dir = getCacheDir();
        // Skips unless the image reports a bitmap and not a local file, and a cache directory is
        // known.
        if (image == null || !image.isBitmapImage() || image.isLocalImage() || TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument of 100 has no effect.
                image.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            // Reached only when compress and close did not throw; on error the partial file is
            // deleted and the image keeps its bitmap.
            image.setLocalFile(file);
        } catch (Exception e) {
            file.delete();
        }
    }

    public void copyImageToCacheFileDirIfNeed(BaseShareParam params) {
        ShareImage image = params == null ? null : params.getShareImage();
        String dir = getCacheDir();
        if (image == null || !image.isLocalImage() || TextUtils.isEmpty(dir)) {
            return;
        }
        File source = new File(image.getLocalPath());
        File cacheDir = new File(dir);
        // A source already in the cache directory is not copied. A source with no parent compares
        // against null, which never matches, so it is copied.
        if (cacheDir.getAbsolutePath().equals(source.getParentFile() == null ? null : source.getParentFile().getAbsolutePath())) {
            return;
        }
        // Keeps the source file name, so a same-named file already in the cache is overwritten.
        File target = new File(cacheDir, source.getName());
        try {
            InputStream in = new FileInputStream(source);
            OutputStream out = null;
            try {
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            image.setLocalFile(target);
        } catch (Exception e) {
            target.delete();
        }
    }

    public void downloadImageIfNeed(BaseShareParam params, Runnable next) {
        downloadImageIfNeed(params == null ? null : params.getShareImage(), next);
    }

    /**
     * next runs once the image is local, or at once when there is nothing to download; a failed
     * download still runs it, and the share goes ahead without the image.
     */
    public void downloadImageIfNeed(final ShareImage image, final Runnable next) {
        if (image == null || !image.isNetImage()) {
            // Here next runs before this method returns; after a download it runs later from the
            // listener.
            next.run();
            return;
        }
        // The config's downloader is used when set; otherwise a new DefaultImageDownloader.
        IImageDownloader downloader = mConfig != null && mConfig.getImageDownloader() != null ? mConfig.getImageDownloader() : new DefaultImageDownloader();
        downloader.download(mContext, image.getNetImageUrl(), getCacheDir(), new IImageDownloader.OnImageDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String localPath) {
                // The image points at the downloaded file before next runs, so next sees it as
                // local.
                image.setLocalFile(new File(localPath));
                next.run();
            }

            @Override
            public void onFailed(String error) {
                next.run();
            }
        });
    }
}

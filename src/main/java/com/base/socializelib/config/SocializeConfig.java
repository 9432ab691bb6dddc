/*
 * Holds what a share module needs: per-platform keys, an image cache directory, an image
 * downloader, a default share image id and a task executor. Callers chain qq, weixin, sina,
 * imageCachePath and defaultShareImage on a Builder and then call build. build runs checkFields to
 * settle a usable cache path and a DefaultImageDownloader before the constructor copies the
 * builder's values. getImageCachePath retries the default directory later if the path is still
 * empty.
 */
package com.base.socializelib.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.base.socializelib.download.DefaultImageDownloader;
import com.base.socializelib.download.IImageDownloader;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SocializeConfig implements Serializable {
    public PlatformConfig mPlatformConfig;
    public Executor mTaskExecutor;
    public String mImageCachePath;
    public IImageDownloader mImageDownloader;
    public int mDefaultShareImage;
    public Context context;
    public SocializeConfig(Builder builder) {
        mPlatformConfig = builder.mPlatformConfig;
        // Each config creates its own cached thread pool; the builder offers no way to supply an
        // executor.
        mTaskExecutor = Executors.newCachedThreadPool();
        mImageCachePath = builder.mImageCachePath;
        mDefaultShareImage = builder.mDefaultShareImage;
        mImageDownloader = builder.mImageLoader;
    }

    public String getImageCachePath(Context context) {
        // This is reached when build could not resolve a directory because the default lookup
        // returned null; it retries on first use and can still return null.
        if(TextUtils.isEmpty(mImageCachePath)){
            mImageCachePath = Builder.getDefaultImageCacheFile(context.getApplicationContext());
        }
        return mImageCachePath;
    }

    public IImageDownloader getImageDownloader(){
        return mImageDownloader;
    }

    public PlatformConfig getPlatformConfig() {
        return mPlatformConfig;
    }

    public Executor getTaskExecutor(){
        return mTaskExecutor;
    }
    public static class Builder{
        public static final String IMAGE_CACHE_FILE_NAME = "shareImage";
        public PlatformConfig mPlatformConfig;
        public Context mContext;
        public String  mImageCachePath;
        public IImageDownloader mImageLoader;
        public int mDefaultShareImage = -1;
        public Builder(Context context){
            mPlatformConfig = new PlatformConfig();
            this.mContext = context.getApplicationContext();
        }

        public Builder qq(String appid){
            mPlatformConfig.addPlatformDevInfo(
                    "QQ",
                    "app_id",
                    appid
            );
            return this;
        }
        public Builder sina(String appkey){
            // The single-key form registers the key with a null redirect URL and a null scope.
            return sina(appkey, null, null);
        }
        public Builder weixin(String wxappid){
            mPlatformConfig.addPlatformDevInfo(
                    "WEIXIN",
                    "app_id",
                    wxappid
            );
            return this;
        }
        public Builder sina(String appkey, String redirectUrl, String scope){
            mPlatformConfig.addPlatformDevInfo(
                    "SINA",
                    "app_key",
                    appkey,
                    "redirect_url",
                    redirectUrl,
                    "scope",
                    scope
            );
            return this;
        }

        public Builder imageCachePath(String dir){
            mImageCachePath = dir;
            return this;
        }

        private void checkFields(){
            File dir = null;
            if(!TextUtils.isEmpty(mImageCachePath)){
                File file = new File(mImageCachePath);
                // The short-circuit runs mkdirs only for a missing path, and isDirectory rejects
                // an existing plain file or a failed creation, so dir stays null and the default
                // is used.
                if( (file.exists() || file.mkdirs()) && file.isDirectory() ){
                    dir = file;
                }
            }
            if(dir == null){
                mImageCachePath = getDefaultImageCacheFile(mContext);
            }
            if(mImageLoader == null){
                mImageLoader = new DefaultImageDownloader();
            }
        }
        /**
         * Prefers the external cache directory, then the external Pictures files directory, and
         * appends a shareImage folder with a trailing separator, so /x/cache becomes
         * /x/cache/shareImage/; it returns null when neither directory is available.
         */
        public static String getDefaultImageCacheFile(Context context){
            File cacheDir = context.getExternalCacheDir();
            if(cacheDir == null){
                cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
            if(cacheDir != null){
                String path = cacheDir.getAbsolutePath() + File.separator + IMAGE_CACHE_FILE_NAME + File.separator;
                new File(path).mkdirs();
                return path;
            }
            return null;
        }

        public Builder defaultShareImage(int res){
            mDefaultShareImage  = res;
            return this;
        }

        public SocializeConfig build(){
            // checkFields must run first, otherwise the constructor would copy an empty cache path
            // and a null downloader.
            checkFields();
            return new SocializeConfig(this);
        }
    }
}

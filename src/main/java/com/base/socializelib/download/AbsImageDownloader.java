/*
 * Base for image downloaders that map a URL to a cache file and fetch it only when that file is
 * absent. download checks the URL and resolves the path with createFileIfNeed. It reports an
 * existing file as success and otherwise hands the path to the subclass's downloadDirectly.
 */
package com.base.socializelib.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public abstract class AbsImageDownloader implements IImageDownloader{
    public String createFileIfNeed(Context context, String url, String dir) {
        String path = null;
        if(context != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(dir)){
            File rootDir = new File(dir);
            // The file name is the URL's hash code, so a URL hashing to -42 is cached as dir/-42;
            // only the directory is created here, never the file.
            String name = String.valueOf(url.hashCode());
            File file = new File(rootDir, name);
            if(file.exists()){
                path = file.getAbsolutePath();
            }else{
                if(rootDir.exists() || rootDir.mkdirs()){
                    path = file.getAbsolutePath();
                }
            }
        }
        return path;

    }

    public abstract void downloadDirectly(String url, String filePath, OnImageDownloadListener listener);
    @Override
    final public void download(Context context, String url, String dir,  OnImageDownloadListener listener) {
        if( TextUtils.isEmpty(url) ){
            if(listener != null){
                listener.onFailed(url);
            }
            return;
        }
        String filePath = createFileIfNeed(context, url, dir);
        if(TextUtils.isEmpty(filePath)){
            if(listener != null){
                listener.onFailed(url);
            }
            return;
        }
        File file = new File(filePath);
        if(file.exists()){
            if(listener != null){
                listener.onSuccess(file.getAbsolutePath());
            }
        }else{
            downloadDirectly(url, filePath, listener);
        }
    }

}

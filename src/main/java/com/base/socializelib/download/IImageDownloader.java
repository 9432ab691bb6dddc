/*
 * Fetches an image URL into directory dir; the listener gets start, then the local path or error.
 */
package com.base.socializelib.download;

import android.content.Context;

public interface IImageDownloader {

    void download(Context context, String url, String dir, OnImageDownloadListener listener);

    interface OnImageDownloadListener {
        void onStart();

        void onSuccess(String localPath);

        void onFailed(String error);
    }
}

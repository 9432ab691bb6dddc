package com.base.socializelib.share.shareparam;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

/**
 * An image to share: a network address, a local file or an in-memory bitmap. The image helper
 * turns a bitmap or a downloaded address into a local file before the platform handler runs.
 */
public class ShareImage {
    public String mNetImageUrl;
    public File mLocalFile;
    public Bitmap mBitmap;

    public ShareImage(String netImageUrl) {
        mNetImageUrl = netImageUrl;
    }

    public ShareImage(File localFile) {
        mLocalFile = localFile;
    }

    public ShareImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public boolean isNetImage() {
        return mLocalFile == null && !TextUtils.isEmpty(mNetImageUrl);
    }

    public String getNetImageUrl() {
        return mNetImageUrl;
    }

    public boolean isLocalImage() {
        return mLocalFile != null && mLocalFile.exists();
    }

    public String getLocalPath() {
        return mLocalFile == null ? null : mLocalFile.getAbsolutePath();
    }

    public void setLocalFile(File localFile) {
        mLocalFile = localFile;
    }

    public boolean isBitmapImage() {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}

/*
 * Drives each share through a fixed order: store the listener, load the settings, set up the SDK,
 * then dispatch on the param's concrete type. doOnMainThread runs work on the UI thread whatever
 * thread calls it, and a later activity result can swap in a new listener.
 */
package com.base.socializelib.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.ResourceUtil;

/**
 * A platform handler: reads its settings (checkConfig), sets up the platform SDK (init), then
 * shares the text, image or web page. Platform results come back through onActivityResult.
 */
public abstract class BaseShareHandler extends AbsShareHandler {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BaseShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    public abstract void checkConfig();

    public abstract void init();

    public abstract void shareText(ShareParamText shareParamText);

    public abstract void shareImage(ShareParamImage shareParamImage);

    public abstract void shareWebPage(ShareParamWebPage shareParamWebPage);

    @Override
    public void share(BaseShareParam params, ShareLisener lisener) {
        super.share(params, lisener);
        // Must come before init: the subclasses here read their app key in checkConfig and use it
        // in init.
        checkConfig();
        init();
        // Types are checked in this order; a param of none of them fails with code 202 and the
        // localized invalid-param message, or is dropped silently when lisener is null.
        if (params instanceof ShareParamText) {
            shareText((ShareParamText) params);
        } else if (params instanceof ShareParamImage) {
            shareImage((ShareParamImage) params);
        } else if (params instanceof ShareParamWebPage) {
            shareWebPage((ShareParamWebPage) params);
        } else if (lisener != null) {
            lisener.onFailure(getShareMedia(), 202, getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam")));
        }
    }

    public void doOnMainThread(Runnable runnable) {
        // Already on the main thread: runs at once, before this method returns; otherwise the
        // runnable is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareLisener listener) {
        // A null listener keeps the one stored at share time.
        if (listener != null) {
            mShareListener = listener;
        }
    }
}

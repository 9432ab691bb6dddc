/*
 * Holds the state one share needs across its steps: the hosting activity (also used as the
 * context), the share configuration, an image helper built from both, and the listener set when a
 * share begins. The three-argument share ignores the handler it is given and forwards to the
 * two-argument one, which subclasses override.
 */
package com.base.socializelib.handler;

import android.app.Activity;
import android.content.Context;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

/**
 * Keeps the activity, the share config and the listener of one share, and prepares its image.
 */
public abstract class AbsShareHandler implements IShareHandler {
    public Activity mActivity;
    public SocializeConfig mShareConfiguration;
    public ShareImageHelper mImageHelper;
    public ShareLisener mShareListener;

    public AbsShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        mActivity = activity;
        mShareConfiguration = shareConfiguration;
        mImageHelper = new ShareImageHelper(activity, shareConfiguration);
    }

    public Context getContext() {
        return mActivity;
    }

    public ShareLisener getShareListener() {
        return mShareListener;
    }

    public abstract String getShareMedia();

    /**
     * Remembers the listener; subclasses then do the share.
     */
    public void share(BaseShareParam params, ShareLisener lisener) {
        // Stored so that results arriving after this call returns can still reach the caller.
        mShareListener = lisener;
    }

    @Override
    public void share(IShareHandler handler, BaseShareParam params, ShareLisener lisener) {
        share(params, lisener);
    }
}

/*
 * Routes a share for one platform, named by mTypeName, through ShareDelegateActivity and relays
 * outcomes to the listener returned by getShareListener. share first passes the params and
 * listener to the base class and runs the image helper's three preparation calls on the params in
 * order. It starts the delegate activity only from the callback given to downloadImageIfNeed.
 */
package com.base.socializelib.handler;

import android.app.Activity;
import android.content.Context;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.ShareDelegateActivity;

public class ShareTransitHandler extends AbsShareHandler {
    public String mTypeName;
    public ShareTransitHandler(Activity activity,  SocializeConfig config, String typeName) {
        super(activity, config);
        mTypeName = typeName;
    }

    public void onCancel(String media) {
        ShareLisener listener = getShareListener();
        if(listener != null){
            // Cancellation always reports the fixed code 201.
            listener.onCancel(media, 201);
        }
    }

    public void onError(String media, int errorCode, String error) {
        ShareLisener listener = getShareListener();
        if(listener != null){
            listener.onFailure(media, errorCode, error);
        }
    }

    public void onSuccess(String media, int stCode) {
        ShareLisener listener = getShareListener();
        if(listener != null){
            listener.onSuccess(media, stCode);
        }
    }


    @Override
    public String getShareMedia() {
        return mTypeName;
    }

    @Override
    final public void share(final IShareHandler handler, final BaseShareParam params, ShareLisener lisener) {
        super.share(params, lisener);
        final Context context = getContext();
        mImageHelper.saveBitmapToExternalIfNeed(params);
        mImageHelper.copyImageToCacheFileDirIfNeed(params);
        mImageHelper.downloadImageIfNeed(params, new Runnable() {
            @Override
            public void run() {
                // The captured context is cast to Activity here, so getContext must return an
                // Activity when this callback runs.
                ShareDelegateActivity.start(handler, (Activity) context, params, mTypeName);
            }
        });
    }
}

// Stand-in for the dynamic-feed share SDK; outside code that no registry serves. It hands the
// request to the app that posts to the feed (an activity answering ACTION_SHARE); with no such app
// the share fails at once.
package com.bilibili.bplus.followingshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.bilibili.bplus.followingshare.api.entity.MediaRequest;

public class BiliDynamicShare {
    public static final String ACTION_SHARE = "com.bilibili.bplus.followingshare.action.SHARE";

    public static boolean isSupportShare(Activity activity) {
        return activity != null && new Intent(ACTION_SHARE).resolveActivity(activity.getPackageManager()) != null;
    }

    public static void shareMedia(Activity activity, MediaRequest request, DynamicShareListener listener) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("content", request.inputContent);
        intent.putExtra("images", request.localImages);
        intent.putExtra("from", request.from);
        if (request.sharebizId != null) {
            intent.putExtra("sharebiz_id", request.sharebizId.longValue());
        }
        intent.putExtra("sharebiz_type", request.sharebizType);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onShareFailed(-1, e.getMessage());
        }
    }
}

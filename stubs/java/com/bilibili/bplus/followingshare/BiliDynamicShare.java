// Stand-in for the dynamic-feed share SDK; outside code that no registry serves. It hands the
// request to the app that posts to the feed (an activity answering ACTION_SHARE); with no such app
// the share fails at once. The app answers with an ACTION_RESULT broadcast to the sharing package
// (extra "code": RESULT_OK posted, RESULT_CANCEL cancelled, any other failed with "message"),
// which goes to the share's listener.
package com.bilibili.bplus.followingshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.bilibili.bplus.followingshare.api.entity.MediaRequest;

public class BiliDynamicShare {
    public static final String ACTION_SHARE = "com.bilibili.bplus.followingshare.action.SHARE";
    public static final String ACTION_RESULT = "com.bilibili.bplus.followingshare.action.SHARE_RESULT";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    public static boolean isSupportShare(Activity activity) {
        return activity != null && new Intent(ACTION_SHARE).resolveActivity(activity.getPackageManager()) != null;
    }

    public static void shareMedia(Activity activity, MediaRequest request, final DynamicShareListener listener) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("content", request.inputContent);
        intent.putExtra("images", request.localImages);
        intent.putExtra("from", request.from);
        if (request.sharebizId != null) {
            intent.putExtra("sharebiz_id", request.sharebizId.longValue());
        }
        intent.putExtra("sharebiz_type", request.sharebizType);
        intent.putExtra("caller", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onShareFailed(-1, e.getMessage());
            return;
        }
        final Context app = activity.getApplicationContext();
        BroadcastReceiver answer = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent result) {
                app.unregisterReceiver(this);
                int code = result.getIntExtra("code", -1);
                if (code == RESULT_OK) {
                    listener.onShareSuccess();
                } else if (code == RESULT_CANCEL) {
                    listener.onShareCancel();
                } else {
                    listener.onShareFailed(code, result.getStringExtra("message"));
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(answer, new IntentFilter(ACTION_RESULT), Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(answer, new IntentFilter(ACTION_RESULT));
        }
    }
}

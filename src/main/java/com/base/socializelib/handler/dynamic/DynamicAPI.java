/*
 * Shares text, with an optional local image, through BiliDynamicShare and reports the outcome to a
 * ShareLisener under the media name "DYNAMIC". It first checks that sharing is supported, then
 * builds one MediaRequest and maps the SDK's cancel, failure and success callbacks to tracking
 * codes and listener calls.
 */
package com.base.socializelib.handler.dynamic;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.socializelib.data.SocializeData;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.utils.ResourceUtil;
import com.bilibili.bplus.followingshare.BiliDynamicShare;
import com.bilibili.bplus.followingshare.DynamicShareListener;
import com.bilibili.bplus.followingshare.api.entity.MediaRequest;

public class DynamicAPI {

    public static void shareDynamic(final Activity activity, String content, String imageLocalPath, String from, Long sharebizId, int sharebizType, final ShareLisener listener) {
        // When sharing is unsupported, the listener gets failure code 202 and a toast shows the
        // same message; nothing is sent.
        if (!BiliDynamicShare.isSupportShare(activity)) {//判断是否支持分享
            listener.onFailure("DYNAMIC", 202, activity.getString(ResourceUtil.getStringId(activity,"share_sdk_not_install")));
            Toast.makeText(activity, activity.getString(ResourceUtil.getStringId(activity,"share_sdk_not_install")), Toast.LENGTH_SHORT).show();
            return;
        }
        MediaRequest.Builder builder = new MediaRequest.Builder();
        // An empty or null imageLocalPath builds a text-only request; otherwise the path becomes
        // the single entry of the local image array.
        BiliDynamicShare.shareMedia(activity, TextUtils.isEmpty(imageLocalPath) ? builder.setInputContent(content).setFrom(from).setSharebizId(sharebizId).setSharebizType(sharebizType).build() : builder.setInputContent(content)
                .setLocalImages(new String[]{imageLocalPath}).setFrom(from).setSharebizId(sharebizId).setSharebizType(sharebizType).build(), new DynamicShareListener() {

            @Override
            public void onShareCancel() {
                // Each callback records the result with SocializeData before it notifies the
                // listener: "3" with code 201 on cancel, "2" with 202 on failure, and "1" with 200
                // on success.
                SocializeData.trackMediaData("DYNAMIC", "3");
                listener.onCancel( "DYNAMIC", 201);
            }

            @Override
            public void onShareFailed(int code, String message) {
                SocializeData.trackMediaData("DYNAMIC", "2");
                listener.onFailure("DYNAMIC", 202, message);
            }

            @Override
            public void onShareSuccess() {
                SocializeData.trackMediaData("DYNAMIC", "1");
                listener.onSuccess("DYNAMIC", 200);
            }
        });
    }
}

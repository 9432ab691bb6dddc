// Stand-in for the old Weibo share SDK's factory (com.sina.weibo.sdk.api.share.WeiboShareSDK). A
// request is handed to the Weibo app (package com.sina.weibo) with an intent; without the app
// nothing is sent and sendRequest answers false.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                if (request == null || request.message == null || request.message.mediaObject == null) {
                    return false;
                }
                Intent intent = new Intent("com.sina.weibo.sdk.action.SHARE");
                intent.setPackage(WEIBO_PACKAGE);
                intent.putExtra("app_key", appKey);
                intent.putExtra("transaction", request.transaction);
                if (request.message.mediaObject instanceof WebpageObject) {
                    WebpageObject page = (WebpageObject) request.message.mediaObject;
                    intent.putExtra("title", page.title);
                    intent.putExtra("action_url", page.actionUrl);
                }
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }
        };
    }
}

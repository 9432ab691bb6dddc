// Stand-in for the old Weibo share SDK's factory (com.sina.weibo.sdk.api.share.WeiboShareSDK). A
// request is handed to the Weibo app (package com.sina.weibo, looked up on the device) with an
// intent started for a result; without the app nothing is sent and sendRequest answers false. The
// app's answer (BaseResponse's extras) comes back to the activity's onActivityResult, which hands
// it to handleWeiboResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int REQUEST_SHARE = 0x5742;

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                if (request == null || request.message == null || request.message.mediaObject == null) {
                    return false;
                }
                try {
                    activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Intent intent = new Intent("com.sina.weibo.sdk.action.SHARE");
                intent.setPackage(WEIBO_PACKAGE);
                intent.putExtra("app_key", appKey);
                intent.putExtra("transaction", request.transaction);
                if (request.message.mediaObject instanceof WebpageObject) {
                    WebpageObject page = (WebpageObject) request.message.mediaObject;
                    intent.putExtra("title", page.title);
                    intent.putExtra("description", page.description);
                    intent.putExtra("action_url", page.actionUrl);
                    intent.putExtra("thumb_data", page.thumbData);
                } else if (request.message.mediaObject instanceof ImageObject) {
                    intent.putExtra("image_data", ((ImageObject) request.message.mediaObject).imageData);
                }
                try {
                    // This stub starts the Weibo app for a result, so the answer arrives in
                    // onActivityResult. With the old Weibo SDK, the answer instead comes back
                    // through the sharing activity's onNewIntent, where handleWeiboResponse is
                    // called.
                    activity.startActivityForResult(intent, REQUEST_SHARE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
                if (intent == null || response == null || !intent.hasExtra(BaseResponse.KEY_ERR_CODE)) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(BaseResponse.KEY_ERR_CODE, 0);
                resp.errMsg = intent.getStringExtra(BaseResponse.KEY_ERR_MSG);
                response.onResponse(resp);
                return true;
            }
        };
    }
}

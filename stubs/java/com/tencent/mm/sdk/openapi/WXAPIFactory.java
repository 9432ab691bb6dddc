// Stand-in for the old WeChat open SDK's factory (com.tencent.mm.sdk.openapi). The WeChat app is
// looked up on the device by its package name; a share request is handed to it with an intent
// (none of its screens exist here, so without the app nothing is sent). Made with an activity, the
// request is started for a result: the app's answer (BaseResp's extras) comes back to that
// activity's onActivityResult, which hands it to handleIntent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int REQUEST_SEND = 0x5758;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (req == null || req.message == null || !isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent("com.tencent.mm.sdk.openapi.SEND_MESSAGE");
                intent.setPackage(WECHAT_PACKAGE);
                intent.putExtra("app_id", appId);
                intent.putExtra("transaction", req.transaction);
                intent.putExtra("scene", req.scene);
                intent.putExtra("title", req.message.title);
                intent.putExtra("description", req.message.description);
                intent.putExtra("thumb_data", req.message.thumbData);
                if (req.message.mediaObject instanceof WXWebpageObject) {
                    intent.putExtra("webpage_url", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
                } else if (req.message.mediaObject instanceof WXImageObject) {
                    intent.putExtra("image_data", ((WXImageObject) req.message.mediaObject).imageData);
                }
                try {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, REQUEST_SEND);
                    } else {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(BaseResp.KEY_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(BaseResp.KEY_ERR_CODE, 0);
                resp.errStr = intent.getStringExtra(BaseResp.KEY_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

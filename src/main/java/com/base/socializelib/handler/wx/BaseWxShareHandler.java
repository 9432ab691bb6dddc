package com.base.socializelib.handler.wx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.LinkShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.Map;

/**
 * Base for the WeChat chat and Moments handlers. It creates the WeChat API from the "WEIXIN" app
 * id, sends the share to the scene of the subclass and forwards WeChat's answer to the share
 * listener.
 */
public abstract class BaseWxShareHandler extends LinkShareHandler {
    public IWXAPI mWXApi;
    public String mAppId;
    /**
     * 微信分享结果回调
     */
    public final IWXAPIEventHandler mEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onResp(BaseResp resp) {
            onShareAnswer(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL, resp.errStr);
        }
    };

    public BaseWxShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    /**
     * SendMessageToWX.Req.WXSceneSession or WXSceneTimeline.
     */
    public abstract int getScene();

    @Override
    public void checkConfig() {
        // Chat and Moments both use the "WEIXIN" app id.
        if (TextUtils.isEmpty(mAppId)) {
            Map<String, String> wxAppConfig = mShareConfiguration.getPlatformConfig().getPlatformDevInfo("WEIXIN");
            if (wxAppConfig != null) {
                mAppId = wxAppConfig.get("app_id");
            }
        }
    }

    @Override
    public void init() {
        // Made with the share activity, so WeChat answers to its onActivityResult.
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(mActivity, mAppId);
        }
    }

    @Override
    public void sendLink(BaseShareParam param, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = param.getTargetUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = param.getTitle();
        msg.description = param.getContent();
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        send(msg);
    }

    @Override
    public void sendImage(Bitmap image) {
        send(new WXMediaMessage(new WXImageObject(image)));
    }

    private void send(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = getScene();
        // sendReq answers false when WeChat is not installed.
        if (!mWXApi.sendReq(req)) {
            onShareFailure("share_sdk_not_install", true);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareLisener listener) {
        super.onActivityResult(activity, requestCode, resultCode, data, listener);
        // an empty answer (the player backed out of the app) is a cancel
        if (!mWXApi.handleIntent(data, mEventHandler)) {
            onShareAnswer(false, true, null);
        }
    }
}

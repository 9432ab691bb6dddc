/*
 * Builds a Weibo message around either a web page card or a lone image and sends it through the
 * Weibo share API. checkConfig fills mAppKey from the "SINA" settings and init creates the API
 * with that key; both are kept on the instance for later shares. Weibo's answer is parsed in
 * onActivityResult and mapped by mResponse: ERR_OK to success, ERR_CANCEL to cancel, any other
 * code to failure with Weibo's message.
 */
package com.base.socializelib.handler.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.LinkShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;

import java.util.Map;

/**
 * Shares to Weibo with the "SINA" app key; Weibo's answer goes to the share listener.
 */
public class SinaShareHandler extends LinkShareHandler {
    /**
     * Created in init on the first share and reused after that.
     */
    public IWeiboShareAPI mWeiboShareAPI;
    public String mAppKey;
    /**
     * 微博分享结果回调
     */
    public final IWeiboHandler.Response mResponse = new IWeiboHandler.Response() {
        @Override
        public void onResponse(BaseResponse response) {
            onShareAnswer(response.errCode == WBConstants.ErrorCode.ERR_OK, response.errCode == WBConstants.ErrorCode.ERR_CANCEL, response.errMsg);
        }
    };

    public SinaShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    @Override
    public void checkConfig() {
        // Read only while the key is empty; if "SINA" has no settings or no "app_key", mAppKey
        // stays null and init passes null to the SDK.
        if (TextUtils.isEmpty(mAppKey)) {
            Map<String, String> sinaAppConfig = mShareConfiguration.getPlatformConfig().getPlatformDevInfo("SINA");
            if (sinaAppConfig != null) {
                mAppKey = sinaAppConfig.get("app_key");
            }
        }
    }

    @Override
    public void init() {
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getContext(), mAppKey);
        }
    }

    @Override
    public void sendLink(BaseShareParam param, Bitmap thumb) {
        WebpageObject webpage = new WebpageObject();
        // A new GUID identifies each card.
        webpage.identify = Utility.generateGUID();
        webpage.title = param.getTitle();
        webpage.description = param.getContent();
        webpage.actionUrl = param.getTargetUrl();
        webpage.defaultText = param.getContent();
        if (thumb != null) {
            webpage.setThumbImage(thumb);
        }
        send(webpage);
    }

    @Override
    public void sendImage(Bitmap image) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(image);
        send(imageObject);
    }

    private void send(BaseMediaObject mediaObject) {
        WeiboMessage message = new WeiboMessage();
        message.mediaObject = mediaObject;
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        // sendRequest answers false when Weibo is not installed.
        if (!mWeiboShareAPI.sendRequest(mActivity, request)) {
            // Shows a toast and reports code 202 with the not-installed message.
            onShareFailure("share_sdk_not_install", true);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareLisener listener) {
        // Runs first, so a non-null listener replaces the stored one before the answer is
        // reported.
        super.onActivityResult(activity, requestCode, resultCode, data, listener);
        // an empty answer (the player backed out of the app) is a cancel
        if (!mWeiboShareAPI.handleWeiboResponse(data, mResponse)) {
            onShareAnswer(false, true, null);
        }
    }

    @Override
    public String getShareMedia() {
        // The media type reported to the listener with every result.
        return "SINA";
    }
}

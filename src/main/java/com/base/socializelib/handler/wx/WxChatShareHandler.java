/*
 * Picks the WeChat chat scene for shares the parent class builds and reports them under the
 * "WEIXIN" media type; the app id, the SDK setup and the sending are inherited.
 */
package com.base.socializelib.handler.wx;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

/**
 * Shares to a WeChat chat.
 */
public class WxChatShareHandler extends BaseWxShareHandler {

    public WxChatShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    @Override
    public int getScene() {
        return SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public String getShareMedia() {
        return "WEIXIN";
    }
}

/*
 * Sends to the WeChat Moments scene and reports results as "WEIXIN_CIRCL", while reusing the
 * parent's "WEIXIN" app id, SDK setup and message building.
 */
package com.base.socializelib.handler.wx;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

/**
 * Shares to WeChat Moments.
 */
public class WxMomentShareHandler extends BaseWxShareHandler {

    public WxMomentShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    @Override
    public int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }

    @Override
    public String getShareMedia() {
        return "WEIXIN_CIRCL";
    }
}

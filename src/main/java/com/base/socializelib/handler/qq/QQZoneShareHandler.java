/*
 * Sends text, images and web pages to Qzone, branching the same way as the chat handler but
 * carrying images as string lists. Link shares go through doShareToQQ to Tencent.shareToQzone,
 * while bare image shares go through doPushToQQ to Tencent.publishToQzone. Results for request
 * code 10104 are fed back to mUiListener, which reports under "QZONE".
 */
package com.base.socializelib.handler.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQZoneShareHandler extends BaseQQShareHandler {

    public QQZoneShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    @Override
    public void onShare(Activity activity, Tencent mTencent, Bundle bundle, IUiListener mUiListener) {
        mTencent.shareToQzone(activity, bundle, mUiListener);
    }

    @Override
    public void onPushShare(Activity activity, Tencent mTencent, Bundle bundle, IUiListener mUiListener) {
        mTencent.publishToQzone(activity, bundle, mUiListener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final ShareLisener listener) {
        super.onActivityResult(activity,requestCode, resultCode, data,listener);
        // Base handling always runs first; only request code 10104 reaches
        // Tencent.onActivityResultData and so mUiListener.
        if (requestCode == 10104){
            Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        }
    }

    @Override
    public String getShareMedia() {
        return "QZONE";
    }

    @Override
    public void shareText(final ShareParamText shareParamText) {
        // With no image, the share fails unless the parameter has both a title and a target URL.
        shareImageText(shareParamText, null);
    }

    @Override
    public void shareImage(final ShareParamImage shareParamImage) {
        // Without an image, the listener gets 202 and the invalid-parameter message. With one, a
        // title and a target URL together select the link share; otherwise the image is published
        // on its own.
        if (shareParamImage.getImage() != null) {
            if (!TextUtils.isEmpty(shareParamImage.getTargetUrl()) && !TextUtils.isEmpty(shareParamImage.getTitle())) {
                shareImageText(shareParamImage, shareParamImage.getImage());
            } else {
                shareImage(shareParamImage, shareParamImage.getImage());
            }
        } else {
            if (getShareListener() != null) {
                String mName = getContext().getString(ResourceUtil.getStringId(getContext(),"share_sdk_invalidParam"));
                getShareListener().onFailure("QZONE", 202, mName);
            }
        }
    }

    @Override
    public void shareWebPage(final ShareParamWebPage shareParamWebPage) {
        // The thumbnail is the only image, and title and target URL remain required.
        shareImageText(shareParamWebPage, shareParamWebPage.getThumb());
    }

    /**
     * 分享图文消息到qz
     */
    private void shareImageText(final BaseShareParam baseImageShareParam, ShareImage shareImage) {
        // Rejects the share with 202 when the title or target URL is empty, so the title and
        // targetUrl checks below cannot fail.
        if (TextUtils.isEmpty(baseImageShareParam.getTitle()) || TextUtils.isEmpty(baseImageShareParam.getTargetUrl())) {
            if (getShareListener() != null) {
                String mName = getContext().getString(ResourceUtil.getStringId(getContext(),"share_sdk_invalidParam"));
                getShareListener().onFailure("QZONE", 202, mName);
            }
            return;
        }
        //分享图文链接到qq或者qq空间
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (!TextUtils.isEmpty(baseImageShareParam.getTitle())) {
            params.putString("title", baseImageShareParam.getTitle());//标题
        }
        if (!TextUtils.isEmpty(baseImageShareParam.getContent())) {
            params.putString("summary", baseImageShareParam.getContent());//摘要
        }
        if (!TextUtils.isEmpty(baseImageShareParam.getTargetUrl())) {
            params.putString("targetUrl", baseImageShareParam.getTargetUrl());// 内容地址
        }
        // Unlike the chat handler, network and local images both go into one list under
        // "imageUrl". With no usable image, an empty list is still added.
        ArrayList<String> imageList = new ArrayList<>();
        if (shareImage != null) {
            if (shareImage.isNetImage()) {
                imageList.add(shareImage.getNetImageUrl());
            } else if (shareImage.isLocalImage()) {
                imageList.add(shareImage.getLocalPath());
            }
        }
        params.putStringArrayList("imageUrl", imageList);
        // Requires getContext() to be an Activity, or the cast throws.
        doShareToQQ((Activity) getContext(), params);
    }

    /**
     * 分享图片消息到qz
     */
    private void shareImage(final BaseShareParam baseShareParam, final ShareImage image) {
        // The Bundle is built inside the download callback. An image that is still not local
        // leaves "imageUrl" out entirely.
        this.mImageHelper.downloadImageIfNeed(image, new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putInt("req_type", 3);
                if (image.isLocalImage()) {
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(image.getLocalPath());
                    params.putStringArrayList("imageUrl", imageList);
                }
                // Unlike link shares, this uses doPushToQQ, so the same install check runs before
                // onPushShare calls Tencent.publishToQzone.
                doPushToQQ((Activity) getContext(), params);
            }
        });
    }
}

/*
 * Sends text, images and web pages to QQ chat. Text, web pages and images that carry both a title
 * and a target URL go as a link share with title, summary, target URL and an optional image. Other
 * images are downloaded and sent alone. Both paths end in doShareToQQ and so in Tencent.shareToQQ,
 * and results come back through onActivityResult to mUiListener.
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

public class QQChatShareHandler extends BaseQQShareHandler {

    public QQChatShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    @Override
    public void onShare(Activity activity, Tencent mTencent, Bundle bundle, IUiListener mUiListener) {
        mTencent.shareToQQ(activity, bundle, mUiListener);
    }

    @Override
    public void onPushShare(Activity activity, Tencent mTencent, Bundle bundle, IUiListener mUiListener) {
        mTencent.publishToQzone(activity, bundle, mUiListener);
    }

    @Override
    public void shareText(final ShareParamText shareParamText) {
        // Text has no image, so the share still needs a title and a target URL, or it fails in
        // shareImageText.
        shareImageText(shareParamText, null);
    }

    @Override
    public void shareImage(final ShareParamImage shareParamImage) {
        // A missing image fails at once with code 202 and the invalid-parameter message. Only an
        // image with both a target URL and a title is sent as a link share.
        if (shareParamImage.getImage() != null) {
            if (!TextUtils.isEmpty(shareParamImage.getTargetUrl()) && !TextUtils.isEmpty(shareParamImage.getTitle())) {
                shareImageText(shareParamImage, shareParamImage.getImage());
            } else {
                shareImage(shareParamImage, shareParamImage.getImage());
            }
        } else {
            if (getShareListener() != null) {
                String mName = getContext().getString(ResourceUtil.getStringId(getContext(),"share_sdk_invalidParam"));
                getShareListener().onFailure("QQ", 202, mName);
            }
        }
    }

    @Override
    public void shareWebPage(final ShareParamWebPage shareParamWebPage) {
        // The thumbnail becomes the share's image, and the page still needs a title and a target
        // URL.
        shareImageText(shareParamWebPage, shareParamWebPage.getThumb());
    }

    /**
     * 分享图文消息到qq
     */
    private void shareImageText(final BaseShareParam baseImageShareParam, ShareImage shareImage) {
        // Title and target URL are required, so the emptiness checks on them below always pass.
        // Summary and image are optional and are left out of the Bundle when absent.
        if (TextUtils.isEmpty(baseImageShareParam.getTitle()) || TextUtils.isEmpty(baseImageShareParam.getTargetUrl())) {
            if (getShareListener() != null) {
                String mName = getContext().getString(ResourceUtil.getStringId(getContext(),"share_sdk_invalidParam"));
                getShareListener().onFailure("QQ", 202, mName);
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

        // A network image goes under "imageUrl" and a local one under "imageLocalUrl"; an image
        // that is neither adds nothing.
        if (shareImage != null) {
            if (shareImage.isNetImage()) {
                params.putString("imageUrl", shareImage.getNetImageUrl());
            } else if (shareImage.isLocalImage()) {
                params.putString("imageLocalUrl", shareImage.getLocalPath());
            }
        }
        // Relies on getContext() returning an Activity, or the cast throws.
        doShareToQQ((Activity) getContext(), params);
    }

    /**
     * 分享图片消息到qq
     */
    private void shareImage(final BaseShareParam baseShareParam, final ShareImage image) {
        // The Bundle is built inside the download callback. If the image is still not local at
        // that point, no image path is added.
        this.mImageHelper.downloadImageIfNeed(image, new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putInt("req_type", 5);
                if (image.isLocalImage()) {
                    params.putString("imageLocalUrl", image.getLocalPath());
                }
                doShareToQQ((Activity) getContext(), params);
            }
        });
    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, final ShareLisener listener) {
        super.onActivityResult(activity, requestCode, resultCode, data, listener);
        // Base handling runs first for every code. Only request code 10103 is passed to
        // Tencent.onActivityResultData, which delivers the outcome to mUiListener.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        }
    }

    @Override
    public String getShareMedia() {
        return "QQ";
    }


}

package com.base.socializelib.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.ResourceUtil;

/**
 * Base for the platforms that take a link card or an image (WeChat, Weibo): text and web pages go
 * as a link card, title and link required; an image goes as a link card's thumb when it has a title
 * and link, otherwise as the image alone.
 */
public abstract class LinkShareHandler extends BaseShareHandler {

    public LinkShareHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    /**
     * Sends a link card of the param's title, content and target URL; thumb may be null.
     */
    public abstract void sendLink(BaseShareParam param, Bitmap thumb);

    /**
     * Sends the image alone.
     */
    public abstract void sendImage(Bitmap image);

    @Override
    public void shareText(ShareParamText shareParamText) {
        shareLink(shareParamText, null);
    }

    @Override
    public void shareImage(ShareParamImage shareParamImage) {
        if (shareParamImage.getImage() != null && !TextUtils.isEmpty(shareParamImage.getTargetUrl()) && !TextUtils.isEmpty(shareParamImage.getTitle())) {
            shareLink(shareParamImage, shareParamImage.getImage());
            return;
        }
        Bitmap bitmap = shareParamImage.getImage() == null ? null : BitmapUtil.decodeFile(shareParamImage.getImage().getLocalPath(), 0, 0);
        if (bitmap == null) {
            onShareFailure("share_sdk_invalidParam", false);
            return;
        }
        sendImage(bitmap);
    }

    @Override
    public void shareWebPage(ShareParamWebPage shareParamWebPage) {
        shareLink(shareParamWebPage, shareParamWebPage.getThumb());
    }

    private void shareLink(BaseShareParam param, ShareImage thumb) {
        if (TextUtils.isEmpty(param.getTitle()) || TextUtils.isEmpty(param.getTargetUrl())) {
            onShareFailure("share_sdk_invalidParam", false);
            return;
        }
        sendLink(param, thumb == null ? null : BitmapUtil.decodeFile(thumb.getLocalPath(), 100, 100));
    }

    /**
     * Reports the app's answer to the share listener: 200 when shared, 201 when cancelled, else 202
     * with the app's message.
     */
    public void onShareAnswer(boolean shared, boolean cancelled, String msg) {
        if (getShareListener() == null) {
            return;
        }
        if (shared) {
            getShareListener().onSuccess(getShareMedia(), 200);
        } else if (cancelled) {
            getShareListener().onCancel(getShareMedia(), 201);
        } else {
            getShareListener().onFailure(getShareMedia(), 202, msg);
        }
    }

    /**
     * Reports failure 202 with the named string, shown as a toast too when asked.
     */
    public void onShareFailure(String stringName, boolean toast) {
        String msg = getContext().getString(ResourceUtil.getStringId(getContext(), stringName));
        if (toast) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        onShareAnswer(false, false, msg);
    }
}

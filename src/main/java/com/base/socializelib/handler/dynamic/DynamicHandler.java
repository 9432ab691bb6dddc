/*
 * Routes a share request to DynamicAPI once any image has been prepared as a local file. The image
 * helper steps run first, the Runnable given to downloadImageIfNeed assembles the text, and the
 * parameter's concrete type decides which local path, if any, is passed on.
 */
package com.base.socializelib.handler.dynamic;

import android.app.Activity;
import android.text.TextUtils;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.AbsShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;

public class DynamicHandler extends AbsShareHandler {

    public static DynamicHandler dynamicHandler;
    public DynamicHandler(Activity activity, SocializeConfig shareConfiguration) {
        super(activity, shareConfiguration);
    }

    /**
     * Returns without notifying anyone when the parameter, activity or listener is null, because
     * the listener is the only channel for results.
     */
    public void shareDynamic(final Activity activity, final BaseShareParam baseShareParam, final ShareLisener shareLisener) {
        if (baseShareParam == null) {
            return;
        }
        if (activity == null || shareLisener == null){
            return;
        }
        // The three helper calls run in this order so that a bitmap is saved, copied into the
        // cache directory or downloaded before a local path is read. The sharing itself happens
        // only inside the Runnable handed to downloadImageIfNeed.
        mImageHelper.saveBitmapToExternalIfNeed(baseShareParam);
        mImageHelper.copyImageToCacheFileDirIfNeed(baseShareParam);
        mImageHelper.downloadImageIfNeed(baseShareParam, new Runnable() {
            @Override
            public void run() {

                // Content and target URL are joined with no separator. For content "hi" and URL
                // "u", the text is "hiu"; an empty field is simply dropped.
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(baseShareParam.getContent())){
                    stringBuffer.append(baseShareParam.getContent());
                }
                if (!TextUtils.isEmpty(baseShareParam.getTargetUrl())){
                    stringBuffer.append(baseShareParam.getTargetUrl());
                }
                // Text passes a null image path, so DynamicAPI builds a text-only request. Image
                // and web page parameters pass the local path of the image or thumbnail. Any other
                // parameter type matches no branch, and the listener is never called.
                if (baseShareParam instanceof ShareParamText){//分享文字
                    DynamicAPI.shareDynamic(activity, stringBuffer.toString(), null, baseShareParam.getmFrom(), baseShareParam.getmShareBizId(), baseShareParam.getmShareBizType(), shareLisener);
                }else if (baseShareParam instanceof ShareParamImage){//分享图片
                    ShareParamImage shareParamImage = (ShareParamImage) baseShareParam;
                    DynamicAPI.shareDynamic(activity, stringBuffer.toString(), shareParamImage.getImage().getLocalPath(), baseShareParam.getmFrom(), baseShareParam.getmShareBizId(), baseShareParam.getmShareBizType(), shareLisener);
                }else if (baseShareParam instanceof ShareParamWebPage){//分享网页
                    ShareParamWebPage shareParamWebPage = (ShareParamWebPage) baseShareParam;
                    DynamicAPI.shareDynamic(activity, stringBuffer.toString(), shareParamWebPage.getThumb().getLocalPath(), baseShareParam.getmFrom(), baseShareParam.getmShareBizId(), baseShareParam.getmShareBizType(), shareLisener);
                }

            }
        });
    }

    @Override
    public String getShareMedia() {
        return "DYNAMIC";
    }
}

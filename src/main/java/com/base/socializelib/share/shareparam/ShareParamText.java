/*
 * A text-only share that keeps the base getShareImage, which returns null.
 */
package com.base.socializelib.share.shareparam;

public class ShareParamText extends BaseShareParam {

    public ShareParamText(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }
}

/*
 * A web-page share whose optional thumbnail is what getShareImage returns; it is null until
 * setThumb is called.
 */
package com.base.socializelib.share.shareparam;

public class ShareParamWebPage extends BaseShareParam {
    public ShareImage mThumb;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public ShareImage getThumb() {
        return mThumb;
    }

    public void setThumb(ShareImage thumb) {
        mThumb = thumb;
    }

    @Override
    public ShareImage getShareImage() {
        return mThumb;
    }
}

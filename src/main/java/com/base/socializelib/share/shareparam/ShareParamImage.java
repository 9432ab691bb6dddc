/*
 * A share with one image: getShareImage is overridden to return the image given to setImage, and
 * that is null until set.
 */
package com.base.socializelib.share.shareparam;

public class ShareParamImage extends BaseShareParam {
    public ShareImage mImage;

    public ShareParamImage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public ShareImage getImage() {
        return mImage;
    }

    public void setImage(ShareImage image) {
        mImage = image;
    }

    @Override
    public ShareImage getShareImage() {
        return mImage;
    }
}

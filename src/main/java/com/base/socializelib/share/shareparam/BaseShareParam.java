package com.base.socializelib.share.shareparam;

/**
 * Common fields of a share: title, text, target link, and the source and business id/type the
 * dynamic feed records.
 */
public abstract class BaseShareParam {
    public String mTitle;
    public String mContent;
    public String mTargetUrl;
    public String mFrom;
    public Long mShareBizId;
    public int mShareBizType;

    public BaseShareParam(String title, String content, String targetUrl) {
        mTitle = title;
        mContent = content;
        mTargetUrl = targetUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String from) {
        mFrom = from;
    }

    public Long getmShareBizId() {
        return mShareBizId;
    }

    public void setmShareBizId(Long shareBizId) {
        mShareBizId = shareBizId;
    }

    public int getmShareBizType() {
        return mShareBizType;
    }

    public void setmShareBizType(int shareBizType) {
        mShareBizType = shareBizType;
    }

    /**
     * The image that goes with this share, or null.
     */
    public ShareImage getShareImage() {
        return null;
    }
}

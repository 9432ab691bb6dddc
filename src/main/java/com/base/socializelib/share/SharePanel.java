/*
 * Keeps the share panel's page texts, an icon address and title for each platform, and the ordered
 * platform list in plain public fields. Each platform setter fills its pair in one call, while the
 * two page-text setters return this so they chain, e.g. new
 * SharePanel().withPageTitleText(a).withPageCancleText(b). Because it is Serializable and its
 * fields are only String and ArrayList, a whole panel can travel as one serialized value.
 */
package com.base.socializelib.share;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the share panel shows: its title and cancel text, the icon address and title of each
 * platform, and the platforms in display order ("DYNAMIC", "QQ", "QZONE", "SINA", "WEIXIN",
 * "WEIXIN_CIRCL").
 */
public class SharePanel implements Serializable {
    /**
     * Platform names in display order; null until setPlatform is called.
     */
    public ArrayList<String> mPlatform;
    public String pageTitle;
    public String pageCancleTitle;
    /**
     * Only the matching setter writes each xxBt/xxTitle pair, so the icon address and the title
     * always change together.
     */
    public String dtBt, dtTitle;
    public String qqBt, qqTitle;
    public String qqZoneBt, qqZoneTitle;
    public String wxBt, wxTitle;
    public String wxcBt, wxcTitle;
    public String sinaBt, sinaTitle;

    /**
     * Fluent, like withPageTitleText; the per-platform setters below return void and cannot be
     * chained.
     */
    public SharePanel withPageCancleText(String text) {
        pageCancleTitle = text;
        return this;
    }

    public SharePanel withPageTitleText(String text) {
        pageTitle = text;
        return this;
    }

    public void setDynamicImageAndTitle(String image, String title) {
        dtBt = image;
        dtTitle = title;
    }

    public void setQQImageAndTitle(String image, String title) {
        qqBt = image;
        qqTitle = title;
    }

    public void setQQZoneImageAndTitle(String image, String title) {
        qqZoneBt = image;
        qqZoneTitle = title;
    }

    public void setWeiXinImageAndTitle(String image, String title) {
        wxBt = image;
        wxTitle = title;
    }

    public void setWeiXinCicleImageAndTitle(String image, String title) {
        wxcBt = image;
        wxcTitle = title;
    }

    public void setSinaImageAndTitle(String image, String title) {
        sinaBt = image;
        sinaTitle = title;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list also show through
     * getmPlatform.
     */
    public void setPlatform(ArrayList<String> platform) {
        mPlatform = platform;
    }

    public ArrayList<String> getmPlatform() {
        return mPlatform;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageCancleTitle() {
        return pageCancleTitle;
    }

    public String getDtBt() {
        return dtBt;
    }

    public String getDtTitle() {
        return dtTitle;
    }

    public String getQqBt() {
        return qqBt;
    }

    public String getQqTitle() {
        return qqTitle;
    }

    public String getQqZoneBt() {
        return qqZoneBt;
    }

    public String getQqZoneTitle() {
        return qqZoneTitle;
    }

    public String getWxBt() {
        return wxBt;
    }

    public String getWxTitle() {
        return wxTitle;
    }

    public String getWxcBt() {
        return wxcBt;
    }

    public String getWxcTitle() {
        return wxcTitle;
    }

    public String getSinaBt() {
        return sinaBt;
    }

    public String getSinaTitle() {
        return sinaTitle;
    }
}

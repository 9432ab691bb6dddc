/*
 * JSON-mapped reply of the share config request, filled field by field by name when SharePresenter
 * parses it. It holds a status, share texts, a channel order string and one ChannelContent per
 * platform. Every getter returns its field unchanged, and a channel missing from the reply stays
 * null.
 */
package com.dorrelix.net;

/**
 * 分享配置响应
 */
public class ShareResModel {

    /**
     * Parsed but never checked by SharePresenter.getShareConfig before the model is stored.
     */
    public int code;
    public String message;
    public String share_title;
    public String share_cancel_content;
    public String channel_seq;
    /**
     * Null when the reply has no entry for this platform, so callers of the matching getter must
     * allow for null.
     */
    public ChannelContent qq_content;
    public ChannelContent qqzone_content;
    public ChannelContent wechat_content;
    public ChannelContent friendcircle_content;
    public ChannelContent weibo_content;
    public ChannelContent bili_content;

    /**
     * 单个分享渠道
     */
    public static class ChannelContent {
        /**
         * Each channel carries its own app id, icon and display name.
         */
        public String channel_app_id;
        public String channel_icon;
        public String channel_name;

        public String getChannel_app_id() {
            return channel_app_id;
        }

        public String getChannel_icon() {
            return channel_icon;
        }

        public String getChannel_name() {
            return channel_name;
        }
    }

    public int getCode() {
        return code;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_cancel_content() {
        return share_cancel_content;
    }

    public String getChannel_seq() {
        return channel_seq;
    }

    public ChannelContent getQq_content() {
        return qq_content;
    }

    public ChannelContent getQqzone_content() {
        return qqzone_content;
    }

    public ChannelContent getWechat_content() {
        return wechat_content;
    }

    public ChannelContent getFriendcircle_content() {
        return friendcircle_content;
    }

    public ChannelContent getWeibo_content() {
        return weibo_content;
    }

    public ChannelContent getBili_content() {
        return bili_content;
    }
}

// Stand-in for the dynamic-feed share SDK's request (text, local images, source, business id/type).
package com.bilibili.bplus.followingshare.api.entity;

public class MediaRequest {
    public String inputContent;
    public String[] localImages;
    public String from;
    public Long sharebizId;
    public int sharebizType;

    public static class Builder {
        private final MediaRequest request = new MediaRequest();

        public Builder setInputContent(String content) {
            request.inputContent = content;
            return this;
        }

        public Builder setLocalImages(String[] images) {
            request.localImages = images;
            return this;
        }

        public Builder setFrom(String from) {
            request.from = from;
            return this;
        }

        public Builder setSharebizId(Long id) {
            request.sharebizId = id;
            return this;
        }

        public Builder setSharebizType(int type) {
            request.sharebizType = type;
            return this;
        }

        public MediaRequest build() {
            return request;
        }
    }
}

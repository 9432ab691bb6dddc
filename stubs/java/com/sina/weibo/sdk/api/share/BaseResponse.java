// Stand-in for the old Weibo share SDK's answer (com.sina.weibo.sdk.api.share.BaseResponse). The
// Weibo app answers with these values in its result's extras, under KEY_ERR_CODE and KEY_ERR_MSG.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final String KEY_ERR_CODE = "_weibo_resp_errcode";
    public static final String KEY_ERR_MSG = "_weibo_resp_errstr";

    public int errCode;
    public String errMsg;
}

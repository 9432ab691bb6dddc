// Stand-in for the old WeChat open SDK's answer (com.tencent.mm.sdk.openapi.BaseResp). The WeChat
// app answers with these values in its result's extras, under KEY_ERR_CODE and KEY_ERR_STR.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";

    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}

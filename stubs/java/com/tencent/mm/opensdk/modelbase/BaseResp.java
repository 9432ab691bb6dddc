// Stand-in for the WeChat open SDK's response base type (billing is not rebuilt here): the result code
// and text the WeChat app hands back, carried in the extras of the intent that opens the host's entry screen.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public static final String KEY_TYPE = "wx_resp_type";

    public int errCode;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle b) {
        b.putInt(KEY_TYPE, getType());
        b.putInt("wx_resp_err_code", errCode);
        b.putString("wx_resp_err_str", errStr);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("wx_resp_err_code");
        errStr = b.getString("wx_resp_err_str");
    }
}

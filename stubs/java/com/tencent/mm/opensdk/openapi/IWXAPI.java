// Stand-in for the WeChat open SDK's API handle (billing is not rebuilt here).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(PayReq req);

    /** Reads the WeChat app's response from the intent that opened an entry screen; false when it has none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

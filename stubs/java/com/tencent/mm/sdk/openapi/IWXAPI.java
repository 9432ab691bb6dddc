// Stand-in for the old WeChat open SDK's API handle (package com.tencent.mm.sdk.openapi, not served by
// Maven Central; the served SDK uses other packages). Made by WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

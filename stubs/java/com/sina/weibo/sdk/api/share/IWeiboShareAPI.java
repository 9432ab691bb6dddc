// Stand-in for the old Weibo share SDK's API handle (com.sina.weibo.sdk.api.share.IWeiboShareAPI).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean sendRequest(Activity activity, SendMessageToWeiboRequest request);
}

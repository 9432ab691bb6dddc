package com.obratix.android;

import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * Product pay: the server prices the product, so the amounts and order fields are empty and the
 * product id identifies the order.
 */
public class PayZeroTask extends PayTask {

    public PayZeroTask(ObraTixImpl sdk, long orderNum, String uid, String roleId, String zoneId, String productId,
                       OrderCallbackListener listener) {
        super(sdk, orderNum, uid, roleId, zoneId, 0, 0, "", "", "", "", "", "", productId, listener);
    }
}

/*
 * Payment results keyed by the order's out_trade_no; failures carry an ObraTixError.
 */
package com.obratix.android.callbacklistener;

public interface OrderCallbackListener {

    void onSuccess(String outTradeNo, String payResult);

    void onFailed(String outTradeNo, ObraTixError error);

    void onError(String outTradeNo, ObraTixError error);
}

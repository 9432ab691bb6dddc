package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.core.OrderService;
import com.obratix.android.model.PaypalOrderInfo;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * PayPal payments waiting for server verification, kept across launches and resent until the
 * server gives a final answer.
 */
public class SdkApiClient extends PersistentTaskQueue<PaypalOrderInfo> {

    public SdkApiClient(Context context) {
        super("obratix_paypal_orders", "paypal_orders");
    }

    /** Resends what an earlier launch left pending. */
    public void init() {
        flush();
    }

    public void saveOrder(PaypalOrderInfo order) {
        enqueue(order);
    }

    /** True while the payment is still pending (status 1), so it is tried again. */
    @Override
    public boolean submit(PaypalOrderInfo order) throws ObraTixExceptionCode, IOException, HttpException {
        int status = OrderService.verifyPaypal(order.getHost(), order.getRechargeOrderNo(), order.getPaymentId(), "");
        return status == 1;
    }
}

package com.calvalio.cashier_h5.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.cashier_h5.mvp.CashierPresenter;
import com.obratix.android.model.PaypalOrderInfo;

/**
 * PayPal verify retry queue of the cashier. A payment is saved before its first verify, so a
 * verify lost to a closed screen or a dead network is sent again: at start-up (init) and from the
 * queue's own worker, up to five times a minute apart, until the server gives a final status.
 */
public class PaypalServiceManager extends PersistentRetryQueue<PaypalOrderInfo> {

    public PaypalServiceManager(Context context) {
        super("gsc_paypal_orders", "paypal_order_queue", context);
    }

    /**
     * Sends the payments left over from an earlier run, the first attempt at once.
     */
    public void init() {
        flush();
    }

    public void saveOrder(PaypalOrderInfo info) {
        add(info);
    }

    /**
     * The server gave a final status: the payment leaves the queue.
     */
    public void removeOrder(PaypalOrderInfo info) {
        remove(info);
    }

    /**
     * One blocking verify (never on the main thread). Status "3" and "4" are still open, and an
     * empty status means the request failed: those stay queued (true). Any other status is final.
     */
    @Override
    public boolean send(PaypalOrderInfo item) {
        String status = CashierPresenter.queryPaypalStatus(item.getHost(), item.getRechargeOrderNo(), item.getPaymentId());
        return TextUtils.isEmpty(status) || TextUtils.equals("3", status) || TextUtils.equals("4", status);
    }
}

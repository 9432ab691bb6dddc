package com.obratix.android.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A PayPal payment waiting for its server verification: the recharge order it pays, the PayPal
 * payment id, and the host whose line verifies it. Kept in the verify retry queues, which store
 * it serialised and tell two entries apart with equals.
 */
public class PaypalOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String rechargeOrderNo;
    public String paymentId;
    public String host;

    public PaypalOrderInfo(String rechargeOrderNo, String paymentId) {
        this.rechargeOrderNo = rechargeOrderNo;
        this.paymentId = paymentId;
    }

    public String getRechargeOrderNo() {
        return rechargeOrderNo;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * One payment of one order is one entry, whichever host verifies it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PaypalOrderInfo)) {
            return false;
        }
        PaypalOrderInfo other = (PaypalOrderInfo) o;
        return TextUtils.equals(rechargeOrderNo, other.rechargeOrderNo) && TextUtils.equals(paymentId, other.paymentId);
    }

    @Override
    public int hashCode() {
        int h = rechargeOrderNo == null ? 0 : rechargeOrderNo.hashCode();
        return 31 * h + (paymentId == null ? 0 : paymentId.hashCode());
    }
}

package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the PayPal verify request: paypal_status "2" paid, "3" and "4" still open, others failed.
 */
public class PaypalResModel extends BaseResModel {
    public String paypal_status;
}

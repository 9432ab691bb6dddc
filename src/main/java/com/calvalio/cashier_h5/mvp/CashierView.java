package com.calvalio.cashier_h5.mvp;

import com.calvalio.base.mvp.BaseView;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;

/**
 * H5 cashier screen: outcome of the add-order, order query and PayPal verify requests.
 */
public interface CashierView extends BaseView {
    void onOrderCreated(AddOrderResModel model);

    /**
     * @param onlyMessage true when the request itself failed (network, parse), so only the message counts
     */
    void onOrderError(AddOrderResModel model, boolean onlyMessage);

    /**
     * @param channel "1" Alipay, "2" WeChat
     */
    void onQuerySuccess(QueryOrderResModel model, String channel);

    void onQueryError(QueryOrderResModel model, String channel);

    void onPaypalSuccess(PaypalResModel model, String paymentId, String rechargeOrderNo);

    void onPaypalError(PaypalResModel model, String paymentId);
}

package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the add-order request (its requestId is the base's): the order number and the cashier
 * page to load.
 */
public class AddOrderResModel extends BaseResModel {
    public String order_no;
    /**
     * WeChat app id of the order; empty when the cashier offers no WeChat app pay.
     */
    public String wx_appid;
    /**
     * The H5 cashier page; it already carries a query string.
     */
    public String cashier_url;
}

package com.calvalio.cashier_h5.model;

import com.calvalio.base.model.BaseResModel;

/**
 * Reply of the order query: pay_status "1" paid, "0" not paid yet, "2" or another number failed.
 */
public class QueryOrderResModel extends BaseResModel {
    public String pay_status;
}

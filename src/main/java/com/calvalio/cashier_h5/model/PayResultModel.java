package com.calvalio.cashier_h5.model;

import java.util.Map;

/**
 * The map an Alipay pay call hands back; resultStatus "9000" means paid.
 */
public class PayResultModel {
    public String resultStatus;

    public PayResultModel(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

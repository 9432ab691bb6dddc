/*
 * Holds a status with its originCode and originMessage; the constructor stores all three strings
 * as given, with no checks.
 */
package com.obratix.android.model;

public class PayStatusResult {

    public String status;
    public String originCode;
    public String originMessage;

    public PayStatusResult(String status, String originCode, String originMessage) {
        this.status = status;
        this.originCode = originCode;
        this.originMessage = originMessage;
    }
}

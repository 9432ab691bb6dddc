package com.obratix.android.model;

/**
 * A created order: the cashier page to load and the numbers the status query needs.
 */
public class OrderData {

    public String payInfo;
    public String rechargeOrderNo;
    public String payResultUrl;
    public String payChannel;
    public String payCode;
}

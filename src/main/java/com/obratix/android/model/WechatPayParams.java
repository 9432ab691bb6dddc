/*
 * Bean that collects the pay-request fields through setters and returns them through getters. The
 * package value has no setter, so it can only ever hold its initial value.
 */
package com.obratix.android.model;

/**
 * Native WeChat pay parameters parsed from the cashier's pay link. The package value of the
 * app-pay request is always "Sign=WXPay", so it starts with that.
 */
public class WechatPayParams {

    /**
     * These six fields stay null until their setters run, so callers must expect null for any
     * value that was never set.
     */
    private String appId;
    private String nonceStr;
    private String partnerId;
    private String prepayId;
    private String sign;
    private String timeStamp;
    private String packageValue = "Sign=WXPay";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }
}

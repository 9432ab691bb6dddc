/*
 * Builds a redirect answer either through the constructors or field by field through setters, and
 * reads it back through getters. getExtraInfo joins the two address fields into one string.
 */
package com.obratix.android.model;

/**
 * The free-traffic redirect answer: flag 0 means a free target url was found.
 */
public class FreeFlowResult {

    private String ip = "";
    private String pip = "";
    /**
     * Starts at 1, so a result made with the no-argument constructor reads as "no free target"
     * until setFlag changes it.
     */
    private int flag = 1;
    private int product;
    private String mCode = "";
    private String targetUrl = "";

    public FreeFlowResult() {
    }

    public FreeFlowResult(String ip, String pip, int flag, int product, String mCode) {
        this.ip = ip;
        this.pip = pip;
        this.flag = flag;
        this.product = product;
        this.mCode = mCode;
    }

    /**
     * Chains to the five-argument constructor for the shared fields, then adds the target url.
     */
    public FreeFlowResult(String ip, String pip, int flag, int product, String mCode, String targetUrl) {
        this(ip, pip, flag, product, mCode);
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getProduct() {
        return product;
    }

    public String getExtraInfo() {
        // Joins ip and pip with a bar. For example, ip "x" and pip "y" give "x|y", and the default
        // empty strings give "|".
        return ip + "|" + pip;
    }

    public String getExtraDetail() {
        return mCode;
    }
}

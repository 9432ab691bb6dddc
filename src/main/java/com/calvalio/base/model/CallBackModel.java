/*
 * Carries a result code and message back to callers, with optional payload data or a pair of trade
 * numbers. Each constructor fills one of these combinations and leaves the remaining fields null.
 */
package com.calvalio.base.model;

/**
 * 回调结果模型
 */
public class CallBackModel {
    public String code;
    public String msg;
    public String data;
    public String out_trade_no;
    public String bs_trade_no;

    public CallBackModel() {
    }

    public CallBackModel(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public CallBackModel(String code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public CallBackModel(String code, String msg, String out_trade_no, String bs_trade_no) {
        this.code = code;
        this.msg = msg;
        this.out_trade_no = out_trade_no;
        this.bs_trade_no = bs_trade_no;
    }
}

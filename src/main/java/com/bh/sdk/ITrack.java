package com.bh.sdk;

/**
 * 第三方统计功能
 */
public interface ITrack {
    /**
     * Third-party tracking hooks; payment start receives the full product.
     */
    void exitSdk();
    void setEvent(String param);//接入方的打点数据
    void setPaymentStart(LTProduct product);//开始支付时触发
    void setPayment();//支付成功时触发
    void RegisterWithAccountID(String uid);//用户注册时调用

}

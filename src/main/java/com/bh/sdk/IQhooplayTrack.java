/*
 * Tracking contract for member login, recharge order start and completion, and named events.
 */
package com.bh.sdk;

public interface IQhooplayTrack {

    public  void memberLogin(String ensure);
    public  void rechargeOrderStart(String price,String currencyCode,String orderId);
    public void rechargeOrder();
    public  void eventDataReport(String eventName,String value);

}

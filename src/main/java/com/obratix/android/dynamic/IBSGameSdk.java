/*
 * Contract for a game SDK implementation. It covers account actions (login, logout, register, user
 * info, login and real-name checks), role creation, payment and exit. Except for createRole and
 * setAccountListener, each method reports its outcome through the listener passed to it, and
 * setAccountListener registers a listener for account events.
 */
package com.obratix.android.dynamic;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;

public interface IBSGameSdk {

    void createRole(String roleName, String roleId);

    void exit(ExitCallbackListener listener);

    void getUserInfo(CallbackListener listener);

    void isLogin(CallbackListener listener);

    void isRealNameAuth(CallbackListener listener);

    void login(CallbackListener listener);

    void logout(CallbackListener listener);

    void pay(long orderNum, String uid, String roleId, String zoneId, int orderMoney, int gameMoney,
             String orderid, String productDesc, String notify, String callbackInfo, String orderSign,
             String productName, OrderCallbackListener listener);

    void register(CallbackListener listener);

    void setAccountListener(AccountCallBackListener accountListener);
}

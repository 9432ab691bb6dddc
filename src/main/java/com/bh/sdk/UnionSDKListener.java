/*
 * Game-side callbacks that UnionSDKInterface forwards for init, login, logout, pay, anti-addiction
 * and exit results, each with a code and message; login also passes the entity.
 */
package com.bh.sdk;

/**
 * 每个功能的CallBack信息，游戏需要根据code、msg来进行相应的处理 <br>
 * 登录/注销/支付/通用 <br>
 * 
 */
public interface UnionSDKListener {

 
	void LTUnionSDKInitCallBack(int code, String msg);

	void LTUnionSDKLoginCallBack(int code, String msg, LTEntity ltEntity);

	void LTUnionSDKLogoutCallBack(int code, String msg);

	void LTUnionSDKPayCallBack(int code, String msg); 
	void LTUnionSDKAntiaddictionCallBack(int errorcode, String msg);
	void LTUnionSDKExitgameCallBack(int errorcode, String msg);
}

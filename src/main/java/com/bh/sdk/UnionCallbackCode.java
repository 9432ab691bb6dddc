/*
 * Integer result codes for SDK callbacks, grouped by operation: network, initialisation, login,
 * logout, payment, exit, anti-addiction authentication and play-time limits. The values run from 0
 * to 19 with no gaps or repeats, so each code stands for exactly one outcome. Callers compare
 * against these constants rather than literal numbers.
 */
package com.bh.sdk;

/**
 * SDK接口回调码
 * 
 */
public class UnionCallbackCode {
	// 0 网络未连接

	public final static int CODE_NO_NETWORK = 0;

	// 1 初始化成功 2 初始化失败 3 未初始化

	public final static int CODE_INIT_SUCCESS = 1;
	public final static int CODE_INIT_FAIL = 2;
	/**
	 * Reported when an operation is attempted before initialisation has completed.
	 */
	public final static int CODE_UNINIT = 3;

	// 4 登录成功 5 登录失败 6 取消登录 7 登录超时 8 未登录

	public final static int CODE_LOGIN_SUCCESS = 4;
	public final static int CODE_LOGIN_FAIL = 5;
	public final static int CODE_LOGIN_CANCEL = 6;
	public final static int CODE_LOGIN_TIMEOUT = 7;
	/**
	 * Distinct from CODE_LOGIN_FAIL: the user has not logged in at all.
	 */
	public final static int CODE_UNLOGIN = 8;

	// 9注销登录成功 10 注销登录失败

	public final static int CODE_LOGOUT_SUCCESS = 9;
	public final static int CODE_LOGOUT_FAIL = 10;

	// 11 支付成功 12 支付失败 13 取消支付

	public final static int CODE_PAY_SUCCESS = 11;
	public final static int CODE_PAY_FAIL = 12;
	public final static int CODE_PAY_CANCEL = 13;

	// 14 退出成功 15 退出失败

	public final static int CODE_EXIT_SUCCESS = 14;
	public final static int CODE_EXIT_FAIL = 15;

	// 16 防沉迷认证成功 17 防沉迷认证失败

	public final static int CODE_AUTHENTICATION_SUCCESS = 16;
	public final static int CODE_AUTHENTICATION_FAIL = 17;

	// 18 您的游戏时长已到，如游戏中产生不能中断的数据，请退出游戏。
	// 19 您的游戏时间已过晚，强制防沉迷下线。
	public final static int CODE_ITS_OFF_WARNING = 18;
	public final static int CODE_FORCE_LINE_OFF = 19;
}

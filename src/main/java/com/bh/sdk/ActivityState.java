package com.bh.sdk;

/**
 * 组件的状态
 *
 */
public enum ActivityState {
	/*
	 *创建
	 */
	CREATE,
	/*
	 *开始
	 */
	START,

	/*
	 *已恢复
	 */
	RESUME,

	/*
	 *已暂停
	 */
	PAUSE,

	/*
	 *已停止
	 */
	STOP,
	/*
	 *销毁
	 */
	DESTROY;
}

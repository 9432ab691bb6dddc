package com.http.lib.model;

/**
 * <p>请求结束时的域名切换状态</p>
 */
public enum SwitchState {
    /** 没有切换，一次成功 */
    NO_SWITCH,
    /** 切换过域名后成功 */
    SWITCHED,
    /** 所有域名都失败 */
    ALL_FAILED
}

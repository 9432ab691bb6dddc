/*
 * Common envelope fields shared by the response models that extend it, all held as strings.
 */
package com.calvalio.base.model;

/**
 * 响应基类
 */
public class BaseResModel {
    public String code;
    public String message;
    public String server_message;
    public String custom_message;
    public String timestamp;
    public String requestId;
}

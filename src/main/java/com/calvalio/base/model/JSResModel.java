/*
 * Plain holder for a status, a type and an event string.
 */
package com.calvalio.base.model;

/**
 * H5回调模型
 */
public class JSResModel {
    public String status;
    public String type;
    public String event;
}

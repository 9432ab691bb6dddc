/*
 * Envelope whose data field nests the same type, so the list fields can appear at either level.
 */
package com.calvalio.base.model;

/**
 * 免流配置响应
 */
public class ConfigFreeResModel extends BaseResModel {
    public ConfigFreeResModel data;
    public String free_flow_android_https;
    public String free_flow_http_list;
    public String free_flow_https_list;
}

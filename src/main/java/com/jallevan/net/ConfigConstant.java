package com.jallevan.net;

/**
 * 配置模块接口路径
 */
public class ConfigConstant {
    /**
     * 外部配置接口
     */
    public static final String CONFIG = "/api/external/config/v3";
}

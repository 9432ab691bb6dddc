package com.dorrelix.net;

/**
 * 分享模块接口路径
 */
public class ShareConstant {
    /**
     * 分享配置
     */
    public static final String SHARE = "/api/client/share";
    /**
     * 外部配置（线路）
     */
    public static final String CONFIG = "/api/external/config/v3";
}

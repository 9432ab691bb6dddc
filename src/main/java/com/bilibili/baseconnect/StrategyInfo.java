package com.bilibili.baseconnect;

/**
 * The device rule of the remote config; the rule itself lives in com.base.baseconnnect.StrategyInfo.
 */
public class StrategyInfo extends com.base.baseconnnect.StrategyInfo {
    public StrategyInfo(String key, String value) {
        super(key, value);
    }
}

package com.base.deviceutils.interfaces;

import java.util.Map;

/**
 * Answer of an asynchronous device-info request; tag tells requests apart.
 */
public abstract class BaseDeviceCallBack {
    private final int tag;

    public BaseDeviceCallBack(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public abstract void success(String code, Map<String, String> deviceInfo);

    public abstract void error(String errorCode, String error);
}

package com.base.deviceutils.exception;

/**
 * Result codes of the device-info callbacks.
 */
public enum ExceptionUtils {
    SUCCESS("C0000"), NULL("C0001");

    private final String code;

    ExceptionUtils(String code) {
        this.code = code;
    }

    public String getExecptionCode() {
        return code;
    }
}

/*
 * Result callback whose success and failure both deliver a JSON string.
 */
package com.calvalio.pub;

/**
 * SDK内部结果回调，结果为JSON字符串
 */
public interface Callback {
    void onSuccess(String result);

    void onFailed(String result);
}

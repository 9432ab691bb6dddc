/*
 * Generic three-method result contract that the empty callback interfaces in this package extend.
 */
package com.calvalio.base.mvp;

/**
 * 请求结果回调
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailure(String msg, int code);

    void onComplete();
}

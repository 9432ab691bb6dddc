package com.calvalio.base.mvp;

/**
 * 请求结果回调
 */
public interface RequestListener<T> extends RequestCallback<T> {
}

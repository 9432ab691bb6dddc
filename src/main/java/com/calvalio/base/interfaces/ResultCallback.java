/*
 * Single-method callback that delivers a request result as a raw string.
 */
package com.calvalio.base.interfaces;

/**
 * 结果回调
 */
public interface ResultCallback {

    void onSuccess(String result);
}

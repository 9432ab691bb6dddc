/*
 * Sends requests to the host list that each subclass supplies through getBaseUrls, by way of
 * ApiEndpoints, and passes results on to the caller's callback. The request, requestWithParam and
 * requestTimed methods each start a retrying variant with a count of 0. That variant wraps the
 * caller's StringResponseConverter in an anonymous converter that reads the response code. On
 * "600000" at count 0 it applies the body as config through the SdkConfigManager singleton and
 * sends the request again once. Errors are logged through AgreementUtils before they are
 * forwarded, while loadBitmap and requestNoRetry skip the code check.
 */
package com.calvalio.base.mvp;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.utils.AgreementUtils;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import copy.google.json.JSON;

import java.util.List;
import java.util.Map;

import okhttp3.Request;

import unnamed.BitmapCallback;
import unnamed.StringResponseConverter;

/**
 * presenter基类型
 *
 */
public abstract class BasePresenter {

    /**
     * network host list
     *
     * @return host list
     */
    public abstract List<String> getBaseUrls();

    /**
     * network request
     *
     * @param params         请求参数
     * @param urlAfterDomain 除域名以外的请求路径
     * @param callback       回调
     */
    public void request(final Map<String, Object> params, final String urlAfterDomain,
            final StringResponseConverter callback) {
        // Starting at 0 allows exactly one config-driven resend, because the check in
        // requestWithRetry only resends while the count is below 1.
        requestWithRetry(params, urlAfterDomain, callback, 0);
    }

    /**
     * network request with an extra string parameter
     *
     * @param params         请求参数
     * @param urlAfterDomain 除域名以外的请求路径
     * @param localSdkConfig 附加参数
     * @param callback       回调
     */
    public void requestWithParam(final Map<String, Object> params, final String urlAfterDomain, final String localSdkConfig,
            final StringResponseConverter callback) {
        // The extra string goes only to the first attempt, because any resend runs through
        // retryRequest and requestWithRetry, which never pass it on.
        requestWithRetryParam(params, urlAfterDomain, callback, 0, localSdkConfig);
    }

    public void requestTimed(final Map<String, Object> params, final String urlAfterDomain, long timedTimeout, int timedRetryNum,
            final StringResponseConverter callback) {
        // The timeout and send count are kept for any resend, since retryTimedRequest passes both
        // on again.
        requestTimedWithRetry(params, urlAfterDomain, timedTimeout, timedRetryNum, callback, 0);
    }


    /**
     * 加载图片
     *
     * @param params   参数
     * @param callback 回调
     */
    public void loadBitmap(final Map<String, Object> params, final BitmapCallback callback) {
        // The path after the domain is empty here, so the request goes to the base hosts as given
        // with only params added.
        ApiEndpoints.sendToHosts(params, getBaseUrls(), "", new BitmapCallback() {
            @Override
            public void onSuccess(Request request, Bitmap response) {
                callback.onSuccess(request, response);
            }

            @Override
            public void onError(Request request, HttpException e) {
                try {
                    // Adding an empty string turns the error code and message into strings, so a
                    // null message is logged as "null". The try block means a failure inside
                    // logging never stops the caller's onError from running.
                    AgreementUtils.logNetError(e.getErrorCode() + "", e.getMessage() + "");
                } catch (Throwable throwable) {
                }

                callback.onError(request, e);
            }
        });
    }

    /**
     * 带重试机制的请求
     * 重试机制
     *
     * @param params         请求参数
     * @param urlAfterDomain 除域名域名以外的请求路径
     * @param callback       回调
     * @param retryCount     重试次数
     */
    public final void requestWithRetry(final Map<String, Object> params, final String urlAfterDomain,
            final StringResponseConverter callback, final int retryCount) {
        //请求
        ApiEndpoints.requestHosts(params, getBaseUrls(), urlAfterDomain, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String response) {
                // Any exception from parsing, applying config or starting the resend is swallowed
                // here. Control then falls through, and the raw response is delivered to the
                // caller as a success.
                try {

                    //是否需要重试
                    BaseResModel base = new JSON().fromJson(response, BaseResModel.class);
                    // The body is parsed once as BaseResModel just to read its code. A null result
                    // or any other code goes straight to the caller.
                    if (null != base && TextUtils.equals("600000", base.code)) {
                        //应用返回的配置信息
                        if (retryCount < 1) {
                            //缓存信息
                            ConfigResModel result = new JSON().fromJson(response, ConfigResModel.class);
                            // The whole body is parsed again as ConfigResModel and applied before
                            // the resend, so the second attempt runs after that config is in
                            // place.
                            SdkConfigManager.getInstance().applyConfig(result);
                            //重试
                            retryRequest(BasePresenter.this, params, urlAfterDomain, callback, retryCount + 1);
                            // The return keeps the caller from also getting this first response,
                            // so the caller only sees the answer to the resend. For example, if
                            // count 0 gets "600000", config is applied and the resend runs with
                            // count 1. If that also returns "600000", then 1 < 1 is false and the
                            // body is delivered as is.
                            return;
                        }
                    }
                } catch (Throwable ignore) {
                }

                // This is reached for a normal code, for a repeat of the special code after one
                // resend, or when parsing fails.
                callback.onSuccess(request, response);
            }

            @Override
            public void onError(Request request, HttpException e) {
                try {
                    AgreementUtils.logNetError(e.getErrorCode() + "", e.getMessage() + "");
                } catch (Throwable throwable) {
                }

                // The caller gets the original HttpException unchanged, after the logging attempt.
                callback.onError(request, e);
            }

            @Override
            public void switchLines(List<String> messageList, SwitchState state) {
                // Line-switch notices from ApiEndpoints are passed through with no change.
                callback.switchLines(messageList, state);
            }
        });
    }


    /**
     * 带重试机制的请求
     * 重试机制（重试时不再携带附加参数）
     *
     * @param params         请求参数
     * @param urlAfterDomain 除域名以外的URL
     * @param probeServer    附加参数
     * @param callback       回调
     * @param retryCount     重试次数
     */
    public final void requestWithRetryParam(final Map<String, Object> params, final String urlAfterDomain,
            final StringResponseConverter callback, final int retryCount, final String probeServer) {
        //请求
        ApiEndpoints.requestWithProbe(params, getBaseUrls(), urlAfterDomain, probeServer, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String response) {
                try {

                    //是否需要重试
                    BaseResModel base = new JSON().fromJson(response, BaseResModel.class);
                    // This uses the same code check as requestWithRetry, but the resend below goes
                    // through retryRequest. That sends it by ApiEndpoints.requestHosts without
                    // probeServer, not by requestWithProbe.
                    if (null != base && TextUtils.equals("600000", base.code)) {
                        //应用返回的配置信息
                        if (retryCount < 1) {
                            //缓存信息
                            ConfigResModel result = new JSON().fromJson(response, ConfigResModel.class);
                            SdkConfigManager.getInstance().applyConfig(result);
                            //重试
                            retryRequest(BasePresenter.this, params, urlAfterDomain, callback, retryCount + 1);
                            // Returning here stops this response from reaching the caller, since
                            // the caller will get the answer to the resend instead.
                            return;
                        }
                    }
                } catch (Throwable ignore) {
                }

                // Responses that are not resent, and any body that fails to parse, arrive here
                // unchanged.
                callback.onSuccess(request, response);
            }

            @Override
            public void onError(Request request, HttpException e) {
                try {
                    AgreementUtils.logNetError(e.getErrorCode() + "", e.getMessage() + "");
                } catch (Throwable throwable) {
                }

                // The exception is forwarded unchanged even if logging it threw.
                callback.onError(request, e);
            }

            @Override
            public void switchLines(List<String> messageList, SwitchState state) {
                callback.switchLines(messageList, state);
            }
        });
    }


    /**
     * 带重试机制的请求
     * 重试机制
     *
     * @param params         请求参数
     * @param urlAfterDomain 除域名域名以外的请求路径
     * @param callback       回调
     * @param retryCount     重试次数
     */
    public final void requestTimedWithRetry(final Map<String, Object> params, final String urlAfterDomain, final long timeout,
            final int sendNum,
            final StringResponseConverter callback, final int retryCount) {
        //请求
        ApiEndpoints.requestWithTimeout(params, getBaseUrls(), urlAfterDomain, timeout, sendNum, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String response) {
                try {

                    //是否需要重试
                    BaseResModel base = new JSON().fromJson(response, BaseResModel.class);
                    // The timed variant uses the same rule as the others: the special code at
                    // count 0 triggers one resend with config applied.
                    if (null != base && TextUtils.equals("600000", base.code)) {
                        //应用返回的配置信息
                        if (retryCount < 1) {
                            //缓存信息
                            ConfigResModel result = new JSON().fromJson(response, ConfigResModel.class);
                            SdkConfigManager.getInstance().applyConfig(result);
                            //重试
                            retryTimedRequest(BasePresenter.this, params, urlAfterDomain, timeout, sendNum, callback, retryCount + 1);
                            return;
                        }
                    }
                } catch (Throwable ignore) {
                }

                // The response is delivered once, either at once or after the single resend has
                // its own answer.
                callback.onSuccess(request, response);
            }

            @Override
            public void onError(Request request, HttpException e) {
                try {
                    AgreementUtils.logNetError(e.getErrorCode() + "", e.getMessage() + "");
                } catch (Throwable throwable) {
                }

                // The caller's onError still runs if logging failed.
                callback.onError(request, e);
            }

            @Override
            public void switchLines(List<String> messageList, SwitchState state) {
                // The line-switch callback is forwarded as it is.
                callback.switchLines(messageList, state);
            }
        });
    }


    /**
     * 重试请求
     *
     * @param urlAfterDomain 除域名域名以外的请求路径
     * @param callback       回调
     * @param retryCount     重试次数
     */
    public static void retryRequest(final BasePresenter target, final Map<String, Object> params, final String urlAfterDomain,
            final StringResponseConverter callback, final int retryCount) {
        // The call goes through the instance, so getBaseUrls is read again for the resend, and the
        // given count carries the one-resend limit.
        target.requestWithRetry(params, urlAfterDomain, callback, retryCount);
    }


    /**
     * 重试请求
     *
     * @param urlAfterDomain 除域名域名以外的请求路径
     * @param callback       回调
     * @param retryCount     重试次数
     */
    public static void retryTimedRequest(final BasePresenter target, final Map<String, Object> params, final String urlAfterDomain,
            final long timeout, final int sendNum,
            final StringResponseConverter callback, final int retryCount) {
        // All timing arguments pass through unchanged, so the resend behaves like the first timed
        // attempt.
        target.requestTimedWithRetry(params, urlAfterDomain, timeout, sendNum, callback, retryCount);
    }

    /**
     * 不带重试机制的请求
     */
    public void requestNoRetry(final Map<String, Object> params, final String urlAfterDomain, final StringResponseConverter outCallback) {
        //请求
        final StringResponseConverter callback = outCallback;
        // This path has no code check and no config step, so every response from
        // ApiEndpoints.sendToHosts goes straight to the caller.
        ApiEndpoints.sendToHosts(params, getBaseUrls(), urlAfterDomain, new StringResponseConverter() {
            @Override
            public void onSuccess(Request request, String response) {

                // The body is passed on without being parsed, including bodies that would trigger
                // a resend in requestWithRetry.
                callback.onSuccess(request, response);
            }

            @Override
            public void onError(Request request, HttpException e) {
                try {
                    // The logging failure is contained here so that the onError below always runs.
                    AgreementUtils.logNetError(e.getErrorCode() + "", e.getMessage() + "");
                } catch (Throwable throwable) {
                }

                callback.onError(request, e);
            }

            @Override
            public void switchLines(List<String> messageList, SwitchState state) {
                // Line-switch events are relayed as they are, as in the retrying variants.
                callback.switchLines(messageList, state);
            }
        });
    }

}

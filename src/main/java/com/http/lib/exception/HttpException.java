/*
 * One checked exception type for every request failure. errorCode holds either an HTTP status or
 * one of the negative network codes declared here. handleException passes existing HttpExceptions
 * through and maps common socket, DNS and SSL failures to their codes.
 */
package com.http.lib.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * <p>网络请求的异常: 原因、说明和错误码(HTTP状态码或下面的网络错误码)</p>
 */
public class HttpException extends Exception {

    /**
     * Negative so they can never collide with HTTP status codes, which are positive.
     */
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_TIMEOUT = -2;
    public static final int ERROR_UNKNOWN_HOST = -3;
    public static final int ERROR_CONNECT = -4;
    public static final int ERROR_SSL = -5;

    private final int errorCode;

    public HttpException(Throwable cause, String message) {
        this(cause, message, ERROR_UNKNOWN);
    }

    public HttpException(Throwable cause, String message, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    /**
     * Wraps any failure of a request, keeping its message and giving network failures their code.
     */
    public static HttpException handleException(Throwable e) {
        // An exception that is already wrapped comes back as is, so wrapping twice keeps its
        // original code.
        if (e instanceof HttpException) {
            return (HttpException) e;
        }
        // A null input yields "unknown error" with code -1 and no cause; otherwise the message may
        // itself be null.
        String message = e == null ? "unknown error" : e.getMessage();
        int code = ERROR_UNKNOWN;
        // The first matching type wins, so a SocketTimeoutException maps to -2; any type not
        // listed stays -1.
        if (e instanceof SocketTimeoutException) {
            code = ERROR_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            code = ERROR_UNKNOWN_HOST;
        } else if (e instanceof ConnectException) {
            code = ERROR_CONNECT;
        } else if (e instanceof SSLException) {
            code = ERROR_SSL;
        }
        return new HttpException(e, message, code);
    }
}

/*
 * The two request methods the network library supports.
 */
package com.http.lib.model;

/**
 * <p>请求方式</p>
 */
public enum HttpMethod {
    GET,
    POST
}

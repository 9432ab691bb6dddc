/*
 * Response envelope that adds only the open_login string.
 */
package com.calvalio.base.model;

/**
 * 公告列表响应
 */
public class NoticeListResModel extends BaseResModel {
    public String open_login;
}

/*
 * Minimal response shape holding only a code and a backup server value.
 */
package com.calvalio.base.model;

/**
 * 响应码模型
 */
public class CodeModel {
    public String code;
    public String backup_server;
}

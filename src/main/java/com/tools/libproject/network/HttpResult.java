/*
 * Holds one HTTP response's status code, content encoding and body stream, passed from the client
 * to a callback's handle.
 */
package com.tools.libproject.network;

import java.io.InputStream;

public class HttpResult {
	/**
	 * HTTP OK; AbstractCallback processes only this status.
	 */
	public static final int SUCCESS = 200;
	private int status;
	private String encoding;
	private InputStream inputStream;
	
	public String getEncoding() {
		return encoding;
	}
	public InputStream getInputStream() {
		return inputStream;
	}
	public int getStatus() {
		return status;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}

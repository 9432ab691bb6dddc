/*
 * Callback contract: handle converts a response; onSuccess and onFilure report outcome.
 */
package com.tools.libproject.network;

public interface ICallback {
	public Object handle(HttpResult result);
	public void onSuccess(Object result);
	public void onFilure(Exception e);
}

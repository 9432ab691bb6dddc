package com.tools.libproject.network;

/**
 * Callback whose result is the response body as text; subclasses give onSuccess and onFilure.
 */
public abstract class StringCallback extends AbstractCallback {

	@Override
	protected Object bindData(String data) {
		return data;
	}
}

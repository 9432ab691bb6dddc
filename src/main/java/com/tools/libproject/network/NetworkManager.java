/*
 * Holds one request's URL, method, headers, body and callback, and starts it on a RequestTask that
 * receives this object.
 */
package com.tools.libproject.network;

import java.util.Map;

public class NetworkManager {
	public static final String ENCODING = "UTF-8";
	private RequestTask task;
	public String url;
	/**
	 * Each setEntity overload replaces the body; HttpClient sends a Map as form data, a byte[] as
	 * raw bytes and anything else through toString.
	 */
	public Object entity;
	NetworkMode requestMethod;
	public Map<String, String> headers;
	public ICallback callback;


	public NetworkManager(String url, NetworkMode requestMethod) {
		super();
		this.url = url;
		this.requestMethod = requestMethod;
	}

	/**
	 * Each call builds a new RequestTask over this same object.
	 */
	public void execute() {
		task = new RequestTask(NetworkManager.this);
		task.execute();
	}

	public void setCallback(ICallback callback){
		this.callback = callback;
	}
	
	public void setEntity(String str) {
		entity = str;
	}

	public void setEntity(Map<String, ?> param) {
		entity = param;
	}

	public void setEntity(byte[] data) {
		entity = data;
	}

	public enum NetworkMode {
		GET, POST, DELETE, PUT
	}
}

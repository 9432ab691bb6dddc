/*
 * Performs one blocking HTTP GET or POST described by a NetworkManager and returns the status code
 * with the open response stream. excute picks the method from requestMethod, and both paths apply
 * the request headers and 30-second connect and read timeouts. The last connection is kept in
 * mConn so that close can disconnect it after the caller has read the stream from the returned
 * HttpResult.
 */
package com.tools.libproject.network;

import com.bh.sdk.utils.LogU;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {
	private NetworkManager mRequest;

	private URL mUrl;
	private HttpURLConnection mConn;
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 30000;

	public HttpClient(NetworkManager request) {
		mRequest = request;
	}

	/**
	 * DELETE and PUT reach the default branch and throw IllegalStateException.
	 */
	public HttpResult excute() throws Exception {
		HttpResult result = null;
		switch (mRequest.requestMethod) {
		case GET:
			result = get();
			break;
		case POST:
			result = post();
			break;
		default:
			throw new IllegalStateException(
					"you doesn't define this requestmethod");
		}
		return result;
	}

	private HttpResult get() throws Exception {
		HttpResult result = new HttpResult();
		mUrl = new URL(mRequest.url);
		mConn = (HttpURLConnection) mUrl.openConnection();
		mConn.setRequestMethod("GET");
		addHeader(mConn, mRequest.headers);
		mConn.setDoInput(true);
		mConn.setDoOutput(false);
		mConn.setConnectTimeout(CONNECT_TIMEOUT);
		mConn.setReadTimeout(READ_TIMEOUT);
		mConn.connect();
		// For an error status (400 and up), getInputStream throws, so the caller sees an exception
		// instead of a result.
		result.setStatus(mConn.getResponseCode());
		result.setInputStream(mConn.getInputStream());
		return result;
	}
	private HttpResult post() throws Exception {
		HttpResult result = new HttpResult();
		mUrl = new URL(mRequest.url);
		mConn = (HttpURLConnection) mUrl.openConnection();
		mConn.setRequestMethod("POST");
		addHeader(mConn, mRequest.headers);
		mConn.setDoOutput(true);
		mConn.setDoInput(true);
		mConn.setConnectTimeout(CONNECT_TIMEOUT);
		mConn.setReadTimeout(READ_TIMEOUT);
		// Opening the output stream starts the request before the body is written.
		OutputStream out = mConn.getOutputStream();
		try {
			// A Map entity is form-encoded: keys go in through toString, each value is URL-encoded
			// in UTF-8, and pairs are joined with '&', so {a="x y", b=1} becomes "a=x+y&b=1".
			if (mRequest.entity instanceof Map) {
				StringBuilder result2  = new StringBuilder();
				@SuppressWarnings("unchecked")
				Map<Object, Object> mm = (Map<Object, Object>) mRequest.entity;
				Object[] keyArr = mm.keySet().toArray();
				for (Object key : keyArr) {
					result2.append(key.toString() + "=" + URLEncoder.encode(mm.get(key).toString(), NetworkManager.ENCODING) + "&");
				}
				// Drops the trailing '&'; an empty map sends an empty body.
				if(result2.length()>0){
					result2.deleteCharAt(result2.length()-1);
				}
				LogU.e("string builder = " + result2.toString());
				out.write(result2.toString().getBytes(NetworkManager.ENCODING));
				
			} else if (mRequest.entity instanceof byte[]) {
				out.write((byte[]) mRequest.entity);
			} else {
				// Any other entity, such as a String, is sent through toString in the platform
				// default charset, unlike the UTF-8 form body.
				out.write(mRequest.entity.toString().getBytes());
			}
			out.flush();
			// The response is taken before the finally closes the body stream, and the returned
			// input stream stays open.
			result.setStatus(mConn.getResponseCode());
			result.setInputStream(mConn.getInputStream());
		} finally{
			if(out != null){
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
		return result;
	}
	
	private void addHeader(HttpURLConnection connection, Map<String, String> headers) {
		if(headers == null || headers.size() <= 0){
			return;
		}
		for(Map.Entry<String, String> entry : headers.entrySet()){
			connection.addRequestProperty(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Call this only after the last result's stream has been read, since disconnecting releases
	 * the connection that stream comes from.
	 */
	public void close(){
		if(mConn != null){
			LogU.e("close http url connect !!!");
			mConn.disconnect();
		}
	}
}

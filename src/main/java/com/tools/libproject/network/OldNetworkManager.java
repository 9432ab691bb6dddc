/*
 * Synchronous HTTP helpers that return a response body as a string, or download a URL to a file.
 * HttUrl and urlDownloadToFile both run detectProxy first, which sets mProxy from the active
 * network. Errors are printed and turned into an empty string or false rather than thrown.
 * Constructing an instance replaces the process-wide HTTPS hostname verifier.
 */
package com.tools.libproject.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class OldNetworkManager {
	Context mContext;

	/**
	 * Both timeouts are in milliseconds and apply to every request made here.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 30000;

	static final String TAG = "NetworkManager";

	public OldNetworkManager(Context context) {
		mContext = context;
		setDefaultHostnameVerifier();
	}

	/**
	 * Uses the connection's default method and writes val as UTF-8 when it is non-empty, returning
	 * the body lines joined without line breaks. On failure it returns "", or the lines read
	 * before a read error.
	 */
	private String HttUrlGet(String url, String val) {
		String result = "";
		HttpURLConnection httpUrlCon = null;
		try {
			URL ourl = new URL(url);
			httpUrlCon = (HttpURLConnection) ourl.openConnection();
			// Output turns the request into a POST, so it is enabled only for a body to write.
			httpUrlCon.setDoOutput(val != null && !val.equals(""));
			httpUrlCon.setConnectTimeout(connectTimeout);
			httpUrlCon.setReadTimeout(readTimeout);

			if (val != null && !val.equals("")) {
				byte[] ent = val.getBytes("utf-8");
				OutputStream outputStream = httpUrlCon.getOutputStream();
				outputStream.write(ent);
				outputStream.flush();
				outputStream.close();
			}

			// The response code is fetched but not checked, so an error status makes
			// getInputStream throw, and the method returns "".
			httpUrlCon.getResponseCode();
			BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlCon.getInputStream(), "utf-8"));
			String tmp = null;
			while ((tmp = br.readLine()) != null) {
				result += tmp;
			}
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrlCon != null)
				httpUrlCon.disconnect();
		}

		return result;
	}

	/**
	 * Always POSTs, with the body and the response in the platform default charset, not UTF-8 as
	 * in HttUrlGet; any exception yields "".
	 */
	private String HttUrlPost(String url, String val) {
		String result = "";
		HttpURLConnection httpUrlCon = null;
		try {
			URL ourl = new URL(url);
			httpUrlCon = (HttpURLConnection) ourl.openConnection();
			httpUrlCon.setDoOutput(true);
			httpUrlCon.setConnectTimeout(connectTimeout);
			httpUrlCon.setReadTimeout(readTimeout);

			httpUrlCon.setRequestMethod("POST");
			if (val != null && !val.equals("")) {
				OutputStream outputStream = httpUrlCon.getOutputStream();
				outputStream.write(val.getBytes());
				outputStream.flush();
				outputStream.close();
			}
			int code = httpUrlCon.getResponseCode();
			System.out.println("code   " + code);

			result = convertStreamToString(httpUrlCon.getInputStream());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpUrlCon != null)
				httpUrlCon.disconnect();
		}

		return result;
	}
	
	/**
	 * Joins lines without separators and closes the stream even after a read error, returning what
	 * was read so far.
	 */
	private static String convertStreamToString(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * detectProxy resets this on each call, so only a proxy found for the current network is used.
	 * Only urlDownloadToFile connects through it.
	 */
	Proxy mProxy = null;

	/**
	 * mProxy is set only for an available mobile network whose system default proxy host is
	 * non-null; wifi, or no network, leaves it null.
	 */
	private void detectProxy() {

		ConnectivityManager connectManager = null;
		NetworkInfo mobNetInfo = null;
		mProxy = null;

		connectManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		mobNetInfo = connectManager.getActiveNetworkInfo();
		if (null != mobNetInfo && mobNetInfo.isAvailable()) {
			int netType = mobNetInfo.getType();
			if (netType == ConnectivityManager.TYPE_MOBILE) {
				String proxyHost = android.net.Proxy.getDefaultHost();
				int port = android.net.Proxy.getDefaultPort();
				if (proxyHost != null) {
					InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
					mProxy = new Proxy(Proxy.Type.HTTP, sa);
				}
			}
		}

	}

	/**
	 * Wraps the current default verifier and delegates every check to it, so results are
	 * unchanged; each new instance wraps the previous wrapper again.
	 */
	private void setDefaultHostnameVerifier() {
		final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HostnameVerifier hnv = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				return defaultVerifier.verify(hostname, session);
			}
		};
		HttpsURLConnection.setDefaultHostnameVerifier(hnv);
	}

	/**
	 * DELETE and PUT send nothing and return "".
	 */
	public String HttUrl(String url, String value, NetworkManager.NetworkMode mode) {
		detectProxy();
		String result = "";
		switch (mode) {
			case GET:
				result = HttUrlGet(url, value);
				break;
			case POST:
				result = HttUrlPost(url, value);
				break;
			case DELETE:
				break;
			case PUT:
				break;
		}
		return result;
	}

	/**
	 * Returns true only when the whole body was written to filePath with no IOException; a
	 * malformed URL or an error status gives false.
	 */
	public boolean urlDownloadToFile(Context context, String strUrl, String filePath) {
		boolean isSucc = false;
		URL bmUrl;
		detectProxy();
		HttpURLConnection conn = null;
		try {
			bmUrl = new URL(strUrl);

			if (null != mProxy) {
				conn = (HttpURLConnection) bmUrl.openConnection(mProxy);
			} else {
				conn = (HttpURLConnection) bmUrl.openConnection();
			}
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);
			conn.connect();
			InputStream ins = conn.getInputStream();
			try {
			File file = new File(filePath);
			// createNewFile's result is ignored, since FileOutputStream truncates an existing file
			// anyway.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
			byte[] btContent = new byte[1024];
			do {
				int nReadSize = ins.read(btContent);
				// Reading stops at end of stream, when read returns -1.
				if (nReadSize <= 0) {
					break;
				}
				fos.write(btContent, 0, nReadSize);
			} while (true);
			} finally {
				// fos closes before ins, and ins still closes if closing fos throws.
				fos.close();
			}
			} finally {
				ins.close();
			}

			isSucc = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return isSucc;
	}

}

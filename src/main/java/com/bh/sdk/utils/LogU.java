package com.bh.sdk.utils;

import android.util.Log;

/**
 * Log helper of the union layer; every line goes out under one tag.
 */
public class LogU {
	private static final String TAG = "UnionSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}

package com.bh.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadManager {
	private static Handler mainHandler;

	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/**
	 * Posts the action to the main thread after delayMs milliseconds.
	 */
	public static void execMain(Runnable action, long delayMs) {
		getMainHandler().postDelayed(action, delayMs);
	}
}

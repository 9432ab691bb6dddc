/*
 * Gives the game a fixed 300 ms vibration, after init has fetched the system vibrator.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibration for game effects.
 */
public class VibratorController {
	private static VibratorController mInstance = null;

	private static final long SHAKE_MS = 300;

	private Vibrator mVibrator;

	private VibratorController() {
	}

	public static VibratorController getInstance() {
		if (mInstance == null) {
			mInstance = new VibratorController();
		}
		return mInstance;
	}

	/**
	 * If shake runs before init, mVibrator is null and shake does nothing.
	 */
	public void init(AppActivity activity) {
		mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void shake() {
		if (mVibrator != null && mVibrator.hasVibrator()) {
			// SHAKE_MS is passed as the duration in milliseconds.
			mVibrator.vibrate(SHAKE_MS);
		}
	}
}

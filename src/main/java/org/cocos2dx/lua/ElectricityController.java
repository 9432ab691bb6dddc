/*
 * Reports the battery percentage to the game, reading the battery broadcast first and
 * BatteryManager second.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery level for the game.
 */
public class ElectricityController {
	private static ElectricityController mInstance = null;

	private Context mContext;

	private ElectricityController() {
	}

	public static ElectricityController getInstance() {
		if (mInstance == null) {
			mInstance = new ElectricityController();
		}
		return mInstance;
	}

	/**
	 * Must run before getElectricity, which uses mContext without a null check.
	 */
	public void init(AppActivity activity) {
		mContext = activity.getApplicationContext();
	}

	/**
	 * The battery level in percent (0-100), or -1 when it cannot be read.
	 */
	public int getElectricity() {
		// Registering a null receiver only returns the last battery broadcast; no receiver stays
		// registered.
		Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			if (level >= 0 && scale > 0) {
				// With level 45 and scale 50 the result is 45 * 100 / 50 = 90.
				return level * 100 / scale;
			}
		}
		BatteryManager bm = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
		if (bm != null) {
			int capacity = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			// A value outside 0..100 falls through to -1.
			if (capacity >= 0 && capacity <= 100) {
				return capacity;
			}
		}
		return -1;
	}
}

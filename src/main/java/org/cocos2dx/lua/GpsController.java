package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Location switch: whether GPS is on, and the settings page to turn it on.
 */
public class GpsController {
	private static GpsController mInstance = null;

	private Activity mActivity;

	private GpsController() {
	}

	public static GpsController getInstance() {
		if (mInstance == null) {
			mInstance = new GpsController();
		}
		return mInstance;
	}

	public void init(AppActivity activity) {
		mActivity = activity;
	}

	public boolean isGpsOpen() {
		LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Opens the system location settings unless GPS is already on.
	 */
	public void openGps() {
		if (isGpsOpen()) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
	}
}

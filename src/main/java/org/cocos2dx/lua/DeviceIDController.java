package org.cocos2dx.lua;

import com.bh.sdk.utils.SDKTools;

/**
 * The device id the game shows and reports: the same id the union layer sends as imei.
 */
public class DeviceIDController {
	private static DeviceIDController mInstance = null;

	private DeviceIDController() {
	}

	public static DeviceIDController getInstance() {
		if (mInstance == null) {
			mInstance = new DeviceIDController();
		}
		return mInstance;
	}

	public String getDeviceId(AppActivity activity) {
		return SDKTools.GetIMEI(activity);
	}
}

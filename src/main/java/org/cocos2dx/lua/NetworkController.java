/*
 * Tells the game whether it is online and how strong the signal is. It reads ConnectivityManager
 * for the type, then Wi-Fi or telephony signal data for the level. init must run before any query,
 * because every query goes through mContext.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Network facts for the game: connection type and signal level.
 */
public class NetworkController {
	private static NetworkController mInstance = null;

	/**
	 * Connection types that getNetWorkType returns to the game.
	 */
	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_WIFI = 1;
	public static final int NETWORK_TYPE_MOBILE = 2;

	/** Signal levels run from 0 (no network) to MAX_LEVEL. */
	public static final int MAX_LEVEL = 4;

	private Context mContext;

	private NetworkController() {
	}

	public static NetworkController getInstance() {
		if (mInstance == null) {
			mInstance = new NetworkController();
		}
		return mInstance;
	}

	public void init(AppActivity activity) {
		mContext = activity.getApplicationContext();
	}

	/**
	 * Returns the active network only while it is connected, so a network that is still connecting
	 * counts as none.
	 */
	private NetworkInfo getActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/**
	 * NETWORK_TYPE_NONE, NETWORK_TYPE_WIFI or NETWORK_TYPE_MOBILE (any other connection counts as
	 * mobile).
	 */
	public int getNetWorkType() {
		NetworkInfo info = getActiveNetwork();
		if (info == null) {
			return NETWORK_TYPE_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE_WIFI : NETWORK_TYPE_MOBILE;
	}

	/**
	 * 0 without a connection, else the signal level 1..MAX_LEVEL (1 when the radio does not tell).
	 */
	public int getSingalStrength() {
		// The type is read first and picks which radio gives the level.
		int type = getNetWorkType();
		int level = 0;
		try {
			if (type == NETWORK_TYPE_WIFI) {
				WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
				if (wifi != null) {
					// Asking for MAX_LEVEL + 1 = 5 levels gives 0..4, the same range as the mobile
					// level.
					level = WifiManager.calculateSignalLevel(wifi.getRssi(), MAX_LEVEL + 1);
				}
			} else if (type == NETWORK_TYPE_MOBILE && Build.VERSION.SDK_INT >= 28) {
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				SignalStrength strength = tm == null ? null : tm.getSignalStrength();
				if (strength != null) {
					level = strength.getLevel();
				}
			}
		} catch (Exception e) {
			// A failed read keeps level at 0, so a connected network still reports 1.
			e.printStackTrace();
		}
		// Checked after the radio reads so a missing connection always gives 0, whatever level was
		// read.
		if (type == NETWORK_TYPE_NONE) {
			return 0;
		}
		// For example, a read level of 0 gives 1 and a level of 3 stays 3.
		return Math.max(1, Math.min(MAX_LEVEL, level));
	}
}

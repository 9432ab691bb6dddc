/*
 * Checks connectivity through the system connectivity and telephony services; hasNet is true only
 * when both private checks pass.
 */
package com.tools.libproject.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetConnectUtil_ {
	public static boolean hasNet(Context context){
		return(wifi(context)) && net(context);
	}
	
	/**
	 * True when the active network is CONNECTED, or otherwise when the telephony network type is
	 * 3.
	 */
	private static boolean wifi(Context context){
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager info = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED)
			flag = true;
		else if(info.getNetworkType() == 3) 
			flag = true;
		return flag;
	}
	
	/**
	 * With no active network this is false; otherwise it is that network's availability.
	 */
	private static boolean net(Context context){
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if(info != null) 
			return info.isAvailable();
		return false;
	}
}

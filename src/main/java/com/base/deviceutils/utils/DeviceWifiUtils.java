/*
 * Reads Wi-Fi details from WifiManager. getWifiInfo returns the SSID or BSSID of the network the
 * device is connected to, and getWifiList joins the names of all configured networks. Both return
 * "N/A" when DeviceHelper.checkHasPermission reports that ACCESS_WIFI_STATE is not held, when
 * nothing is found, or when any exception occurs.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.base.deviceutils.helper.DeviceHelper;

import java.util.List;

/**
 * @apiNote wifi信息获取
 */
public class DeviceWifiUtils {

    public static String getWifiInfo(Context context,String info){
        try{
//          参数context:    上下文
//          参数info:       1、BSSID 接入点的MAC地址
//                          2、SSID 路由器WiFi信号的名称
            if (!DeviceHelper.checkHasPermission(context.getApplicationContext(),"android.permission.ACCESS_WIFI_STATE")) {
                return "N/A";
            }
            WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifi_service!=null) {
                WifiInfo wifiInfo = wifi_service.getConnectionInfo();
                if(wifiInfo!=null) {
                    // The current connection's network id is matched against the configured
                    // networks, and the SSID or BSSID comes from the matching configuration entry,
                    // not from WifiInfo. An info value other than "SSID" or "BSSID", or no match,
                    // ends at "N/A".
                    int networkId = wifiInfo.getNetworkId();
                    List<WifiConfiguration> wifiConfiguration = wifi_service.getConfiguredNetworks();
                    for (WifiConfiguration wifi : wifiConfiguration) {
                        if(wifi.networkId == networkId) {
                            switch (info){
                                case "SSID":
                                    return wifi.SSID;
                                case "BSSID":
                                    return wifi.BSSID;
                            }

                        }
                    }
                }
            }
        }catch (Exception e){

        }
        return "N/A";
    }

    public static String getWifiList(Context context){
//        参数context: 上下文
        try{
            if (!DeviceHelper.checkHasPermission(context.getApplicationContext(),"android.permission.ACCESS_WIFI_STATE")) {
                return "N/A";
            }
            StringBuilder ssid = new StringBuilder();
            WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(wifi_service!=null && wifi_service.getConnectionInfo()!=null) {
                List<WifiConfiguration> wifiConfigurations = wifi_service.getConfiguredNetworks();
                for (WifiConfiguration wifiConfiguration:wifiConfigurations){
                    // Quotes are stripped and each name is followed by a comma, so networks Home
                    // and Office give "Home,Office,"; an empty result becomes "N/A".
                    ssid.append(wifiConfiguration.SSID.replace("\"",""));
                    ssid.append(",");
                }
            }
            if(ssid.length()==0){
                ssid.append("N/A");
            }
            return ssid.toString();
        }catch (Exception e){

        }
        return "N/A";
    }
}

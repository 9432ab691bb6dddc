/*
 * Abstract settings a host subclass supplies: host lists, the CDN URL, version, environment,
 * intervals, buvids and static data, while the four timeouts fall back to ConstantTime values.
 * Main hands one instance to SdkConfig, the config manager and DataUpModel.
 */
package com.android.data.sdk;

import android.telephony.TelephonyManager;

import com.android.data.sdk.constant.ConstantTime;

import org.json.JSONObject;

import java.util.Map;

/**
 * Settings the host hands to the data SDK. The timeouts and the device-info hook have defaults,
 * the rest comes from the host.
 */
public abstract class PreDefined {

    public abstract String[] getDefaultHttpList();

    public abstract String[] getDefaultHttpsList();

    public abstract String[] getDefaultFreeHttpList();

    public abstract String[] getDefaultFreeHttpsList();

    public abstract String getCDNUrl();

    public abstract String getSdkVersion();

    public abstract int getEnv();

    /**
     * In milliseconds; DataUpModel stores it divided by 1000, so 60000 becomes 60.
     */
    public abstract long getIntervalTime();

    public abstract long getMinimumIntervalTime();

    public abstract Class<?> getServiceClass();

    public abstract Class<?> getActivity1Class();

    public abstract String getCurBuvid();

    public abstract String getOldBuvid();

    /**
     * NetworkClient reads GAME_INFO_URL_NET and GAME_INFO_URL from it; null makes every state
     * report fail before any request is sent.
     */
    public abstract Map<String, Object> getStaticData();

    /**
     * Empty by default; a subclass may add fields to jDevice.
     */
    public void getDeviceInfoWithPermission(TelephonyManager tm, JSONObject jDevice) {
    }

    public int getDefaultCommoConnTimeout() {
        return ConstantTime.DEFAULT_COMMON_CONNECT_TIMEOUT;
    }

    public int getDefaultCommoReadTimeout() {
        return ConstantTime.DEFAULT_COMMON_READ_TIMEOUT;
    }

    public int getDefaultSniffConnTimeout() {
        return ConstantTime.DEFAULT_SNIFF_CONNECT_TIMEOUT;
    }

    public int getDefaultSniffReadTimeout() {
        return ConstantTime.DEFAULT_SNIFF_READ_TIMEOUT;
    }
}

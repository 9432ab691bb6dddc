/*
 * Records per-license agreement as one JSON map from license name to Boolean, kept as a string
 * under the key TAG_LICENSES in the preference store of the same name. Every call reads and
 * deserializes the whole map.
 */
package com.obratix.android.model;

import android.content.Context;

import com.obratix.android.utils.JsonUtils2;
import com.obratix.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LicenseStore extends PreferenceStore {

    public static final String TAG_LICENSES = "agree_license_info";

    public LicenseStore(Context context) {
        super(context, TAG_LICENSES, false);
    }

    /**
     * 设置是否同意协议
     */
    public void setLicenseAgreed(String licenseName, boolean agree) {
        // The read-modify-write of the whole map is locked on the class so concurrent
        // setLicenseAgreed calls, from any instance, do not drop each other's entries; a null map
        // starts a fresh one.
        synchronized (LicenseStore.class) {
            String jsonString = getString(TAG_LICENSES);
            Map<String, Boolean> map = (Map<String, Boolean>) JsonUtils2.deserialize(jsonString);
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(licenseName, agree);
            putString(TAG_LICENSES, JsonUtils2.serialize(map));
        }
    }

    /**
     * 获取是否同意了协议
     */
    public boolean isLicenseAgreed(String licenseName) {
        boolean isAgreed = false;
        try {
            String jsonString = getString(TAG_LICENSES);
            Map<String, Boolean> map = (Map<String, Boolean>) JsonUtils2.deserialize(jsonString);
            if (map == null) return false;
            // hasLicenseRecord deserializes the map a second time; a non-Boolean stored value
            // raises an exception that is logged and yields false.
            isAgreed = hasLicenseRecord(licenseName) && map.get(licenseName);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return isAgreed;
    }

    public boolean hasLicenseRecord(String licenseName) {
        String jsonString = getString(TAG_LICENSES);
        Map<String, Boolean> map = (Map<String, Boolean>) JsonUtils2.deserialize(jsonString);
        if (map == null) return false;
        return map.containsKey(licenseName);
    }
}

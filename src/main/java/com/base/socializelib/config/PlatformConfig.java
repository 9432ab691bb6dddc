package com.base.socializelib.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Developer settings of each share platform ("QQ", "WEIXIN", "SINA"), as key/value pairs.
 */
public class PlatformConfig implements Serializable {
    public final Map<String, Map<String, String>> mPlatformDevInfo = new HashMap<>();

    /**
     * keyValues alternate key and value: ("app_id", "123"). A trailing key without value is
     * ignored.
     */
    public void addPlatformDevInfo(String platform, String... keyValues) {
        Map<String, String> info = new HashMap<>();
        if (keyValues != null) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                info.put(keyValues[i], keyValues[i + 1]);
            }
        }
        mPlatformDevInfo.put(platform, info);
    }

    public Map<String, String> getPlatformDevInfo(String platform) {
        return mPlatformDevInfo.get(platform);
    }
}

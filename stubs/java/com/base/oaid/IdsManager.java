// Stand-in for the device OAID provider (outside device service). No vendor id service exists
// here, so getIds answers code 1 with an empty id unless a test has set one with setDeviceOaid.
package com.base.oaid;

import android.content.Context;

public class IdsManager {
    private static IdsManager instance;
    private static String deviceOaid = "";
    private boolean initialised;

    public static synchronized IdsManager getInstance(Context context) {
        if (instance == null) instance = new IdsManager();
        return instance;
    }

    public static void setDeviceOaid(String oaid) {
        deviceOaid = oaid == null ? "" : oaid;
    }

    public void init() {
        initialised = true;
    }

    public void getIds(Context context, OaidCallback callback) {
        long start = System.currentTimeMillis();
        if (callback == null) return;
        if (!initialised) {
            callback.onResult(2, "not initialised", "", System.currentTimeMillis() - start);
        } else if (deviceOaid.isEmpty()) {
            callback.onResult(1, "no id service on this device", "", System.currentTimeMillis() - start);
        } else {
            callback.onResult(0, "ok", deviceOaid, System.currentTimeMillis() - start);
        }
    }
}

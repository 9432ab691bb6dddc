/*
 * Finds a device serial by reading a sysfs file first and, if that gives nothing usable, trying a
 * fixed list of system properties in order. It keeps the first value that is not empty and not one
 * repeated character. The result is cached in a static field once found.
 */
package unnamed;

import java.io.File;

/**
 * 设备序列号获取.
 */

public class DeviceSerialProvider {

    public static String serial;

    /**
     * 是否是合法serial（非空且不是全部相同的字符）.
     */
    public static boolean isValidSerial(String serial) {
        // Example: "0000" and "a" return false because no character differs from the first one;
        // "0001" returns true at the last index.
        if (serial == null || serial.length() == 0) {
            return false;
        }
        char value = serial.charAt(0);
        for (int i = 1; i < serial.length(); i++) {
            if (value != serial.charAt(i)) {
                return true;
            }
        }
        return false;
    }


    public static synchronized String getSerial() {
        // If no source gives a valid value, serial stays null and each later call repeats the
        // whole lookup. The method is synchronized so concurrent callers do not race on the cache.
        if (serial == null) {
            File file = new File("/sys/class/android_usb/android0/iSerial");
            String s = SystemInfoReader.readFirstLine(file);
            if (isValidSerial(s)) {
                serial = s;
            } else {
                String[] names = new String[]{
                        "ro.serialno",
                        "ro.boot.serialno",
                        "gsm.device.sn",
                        "gsm.baseband.imei",
                        "gsm.sim.imei",
                        "persist.radio.device.imei",
                        "ro.aliyun.clouduuid",
                        "ril.barcode",
                };
                // The array order sets priority: the first valid property wins and the break stops
                // the search.
                for (String name : names) {
                    String sys = SystemInfoReader.getSystemProperty(name);
                    if (sys != null && sys.length() != 0) {
                        sys = sys.trim();
                        if (isValidSerial(sys)) {
                            serial = sys;
                            break;
                        }
                    }
                }
            }
        }
        return serial;
    }

}

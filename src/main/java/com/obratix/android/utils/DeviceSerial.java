/*
 * Finds a device serial once and keeps it in a static cache. It reads the USB gadget iSerial file
 * first. If that fails, it reads a fixed list of system properties in order and takes the first
 * one that isUsableSerial accepts.
 */
package com.obratix.android.utils;

import java.io.File;

public class DeviceSerial {
    public static String cachedSerial;

    /**
     * Synchronized so that concurrent first calls do not race on cachedSerial. If no source yields
     * a usable value, the cache stays null and every later call repeats the whole lookup.
     */
    public static synchronized String getSerial() {
        if (cachedSerial == null) {
            String firstLine = SystemReader.readFirstLine(new File("/sys/class/android_usb/android0/iSerial"));
            if (isUsableSerial(firstLine)) {
                cachedSerial = firstLine;
            } else {
                String[] serialNames = {"ro.serialno", "ro.boot.serialno", "gsm.device.sn", "gsm.baseband.imei", "gsm.sim.imei", "persist.radio.device.imei", "ro.aliyun.clouduuid", "ril.barcode"};
                for (String name : serialNames) {
                    String readed = SystemReader.getSystemProperty(name);
                    if (readed != null && readed.length() != 0) {
                        // Trimming runs before the check, so a value of only spaces becomes empty
                        // and is rejected.
                        String trimmed = readed.trim();
                        if (isUsableSerial(trimmed)) {
                            cachedSerial = trimmed;
                            break;
                        }
                    }
                }
            }
        }
        return cachedSerial;
    }

    // A serial made of a single repeated character is treated as a placeholder
    public static boolean isUsableSerial(String serial) {
        if (serial == null || serial.length() == 0) {
            return false;
        }
        char first = serial.charAt(0);
        for (int i = 1; i < serial.length(); i++) {
            if (first != serial.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Builds an identifier for the eMMC chip from sysfs by finding the MMC device whose block
 * directory contains mmcblk0 and joining its serial and name files. The answer, including an empty
 * one, is cached in a static field under the class lock, so the file system is scanned at most
 * once per process.
 */
package com.obratix.android.utils;

import java.io.File;

public class EmmcInfo {
    /**
     * null means not yet computed; "" means computed and nothing found.
     */
    public static String cachedCid;

    // Returns "serial@name" of the MMC device that holds mmcblk0; the result is cached.
    public static String getEmmcCid() {
        synchronized (EmmcInfo.class) {
            if (cachedCid != null) {
                return cachedCid;
            }
            File dir = new File("/sys/bus/mmc/devices");
            if (!dir.exists()) {
                cachedCid = "";
                return cachedCid;
            }
            File[] devices = dir.listFiles();
            if (devices != null && devices.length != 0) {
                for (File device : devices) {
                    File[] blocks = new File(device, "block").listFiles();
                    if (blocks != null && blocks.length != 0) {
                        for (File block : blocks) {
                            if (block.getName().equals("mmcblk0")) {
                                StringBuffer sb = new StringBuffer();
                                // Example: serial "0x1234abcd" and name "ABC" give
                                // "0x1234abcd@ABC", which becomes "1234abcd@ABC" below. A missing
                                // file contributes "", so the result can be as short as "@".
                                sb.append(SystemReader.readFirstLine(new File(device, "serial"))).append('@').append(SystemReader.readFirstLine(new File(device, "name")));
                                cachedCid = sb.toString();
                                // Only a leading "0x" on the whole string, that is on the serial
                                // part, is removed.
                                if (cachedCid.startsWith("0x")) {
                                    cachedCid = cachedCid.substring(2);
                                }
                                return cachedCid;
                            }
                        }
                    }
                }
            }
            cachedCid = "";
            return cachedCid;
        }
    }
}

/*
 * Finds a storage serial by scanning `/sys/bus/mmc/devices`, looking in each device's block
 * subdirectory for an entry with a matching name. Under a class-wide lock, it caches either the
 * built string or an empty string, so the scan runs at most once per process.
 */
package unnamed;

import java.io.File;

public class DeviceSerialHelper {
    public static String cachedMmcSerial;

    // Reads "serial@name" of the first MMC device with a matching block entry; the result is cached.
    public static String getMmcSerial() {
        String cachedMmcSerial2;
        synchronized (DeviceSerialHelper.class) {
            if (cachedMmcSerial != null) {
                cachedMmcSerial2 = cachedMmcSerial;
            } else {
                File file = new File("/sys/bus/mmc/devices");
                // A missing directory caches an empty string rather than null, so later calls do
                // not scan again.
                if (!file.exists()) {
                    cachedMmcSerial = "";
                    cachedMmcSerial2 = cachedMmcSerial;
                } else {
                    File[] listFiles = file.listFiles();
                    if (listFiles == null || listFiles.length == 0) {
                        cachedMmcSerial = "";
                        cachedMmcSerial2 = cachedMmcSerial;
                    } else {
                        for (File file2 : listFiles) {
                            File[] listFiles2 = new File(file2, "block").listFiles();
                            if (listFiles2 != null && listFiles2.length != 0) {
                                for (File blockFile : listFiles2) {
                                    if (blockFile.getName().equals("")) {
                                        StringBuffer stringBuffer = new StringBuffer();
                                        // The serial and name come from files in the matching
                                        // device's directory, not from the block entry.
                                        stringBuffer.append(SystemInfoReader.readFirstLine(new File(file2, "serial"))).append('@').append(SystemInfoReader.readFirstLine(new File(file2, "name")));
                                        cachedMmcSerial = stringBuffer.toString();
                                        // When the string starts with the checked prefix, the
                                        // first two characters are removed.
                                        if (cachedMmcSerial.startsWith("")) {
                                            cachedMmcSerial = cachedMmcSerial.substring(2);
                                        }
                                        // Returning here leaves the synchronized block and
                                        // releases the class lock.
                                        return cachedMmcSerial;
                                    }
                                }
                            }
                        }
                        // No device had a matching block entry, so an empty string is cached.
                        cachedMmcSerial = "";
                        cachedMmcSerial2 = cachedMmcSerial;
                    }
                }
            }
        }
        return cachedMmcSerial2;
    }
}

package com.obratix.android.utils;

/**
 * Process facts fixed when the SDK starts: the start time and the JVM/OS description.
 */
public class SdkEnvironment {

    public static long startTime;
    public static String osArch = "";

    public static void init() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            osArch = String.valueOf(System.getProperty("os.arch"));
        }
    }
}

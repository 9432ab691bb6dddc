package com.base.track.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU frequency and memory use of the app, attached to Flutter events.
 */
public class FlutterDeviceInfo {
    /** Current frequency of cpu0 in kHz, 0 when the system does not tell. */
    public static long getCpuFreq() {
        try (BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            String line = r.readLine();
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Memory the process uses, in MB. */
    public static String getAppMemory(Application application) {
        try {
            ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
            if (infos != null && infos.length > 0) {
                return String.valueOf(infos[0].getTotalPss() / 1024);
            }
        } catch (Exception ignored) {
        }
        return String.valueOf(Runtime.getRuntime().totalMemory() / (1024 * 1024));
    }
}

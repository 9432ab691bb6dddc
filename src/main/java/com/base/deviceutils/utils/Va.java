/*
 * Judges whether the app runs inside a virtual or cloned app environment from three signals. The
 * first is its files directory path containing one of VA_PACKAGES. The second is the package
 * manager listing its own package more than once. The third is ps output showing other processes
 * under its own user name that each have a data directory. checkVirtual ORs the three and reports
 * "1" or "0", plus the process names found by the ps check.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Va {
    public static final String PS = "ps";
    public static final String VIRTUAL = "virtual";
    public static final String VIRTUAL_PROC = "virtual_proc";
    public static final int PER_USER_RANGE = 100000;
    public static String[] EXEC = {"ps", "sh"};
    public static String[] VA_PACKAGES = {
            "com.bly.dkplat",
            "com.by.chaos",
            "com.lbe.parallel",
            "com.excelliance.dualaid",
            "com.lody.virtual",
            "com.qihoo.magic",
    };


    public static Map<String, String> checkVirtual(Context context) {
        boolean virtualPath =  path(context);
        boolean virtualPm = packages(context);
        Pair<Boolean, List<String>> virtualUid = uid(context);
        boolean virtual = virtualPath || virtualPm || virtualUid.first;

        Map<String, String> result = new HashMap<>();
        result.put(VIRTUAL, virtual ? "1" : "0");
        result.put(VIRTUAL_PROC, Arrays.deepToString(virtualUid.second.toArray()));

        return result;
    }

    public static boolean packages(Context context) {
        boolean duplicate = false;
        try {
            String packageName = context.getPackageName();
            PackageManager manager = context.getPackageManager();

            if (manager != null) {
                int count = 0;
                List<PackageInfo> pkgList = manager.getInstalledPackages(0);
                for (PackageInfo p : pkgList) {
                    // Counts installed packages whose name equals this package's name; a count of
                    // two or more counts as a duplicate, and any exception leaves the result
                    // false.
                    if (packageName.equals(p.packageName)) {
                        count++;
                    }
                }
                duplicate = count > 1;
            }

        } catch (Exception e) {}
        return duplicate;
    }

    public static boolean path(Context context) {
        String path = context.getFilesDir().getPath();
        for (String packageName : VA_PACKAGES) {
            if (path.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    // 当前进程的用户名，格式为 u<用户>_a<应用号>
    public static String uid() {
        String status;
        int currentUid = android.os.Process.myUid();
        // Example: a uid of 1010123 gives 1010123 % 100000 = 10123, minus 10000 is 123, and
        // 1010123 / 100000 = 10, so the result is "u10_a123".
        int aid = currentUid % PER_USER_RANGE - 10000;
        int uid = currentUid / PER_USER_RANGE;
        status = "u" + uid + "_a" + aid;
        return status;
    }

    public static Pair<Boolean, List<String>> uid(Context context) {
        List<String> virtualProcess = new ArrayList<>();
        int dataCount = 0;
        String activeProcess = uid();
        try {
            String procOut = Bridge.execByRuntime(PS);
            if (!TextUtils.isEmpty(procOut)) {
                for (String s : procOut.split("\n")) {
                    // A ps line is kept when one of its whitespace-separated columns equals this
                    // process's user name. The text after its last space is taken as the process
                    // name, and the names in EXEC, "ps" and "sh", are skipped.
                    if (Arrays.asList(s.trim().split("\\s+")).contains(activeProcess)) {
                        String process = s.substring(Math.max(0, s.lastIndexOf(" "))).trim();
                        if (!Arrays.asList(EXEC).contains(process)) {
                            virtualProcess.add(process);
                            try {
                                File dataApp = new File("/data/data/" + process);
                                boolean exists = dataApp.exists();
                                if (exists) {
                                    dataCount++;
                                }
                            } catch (Exception e2) {

                            }
                        }
                    }
                }
            }
        } catch (Exception e) { }

        // More than one listed process with an existing /data/data directory marks the environment
        // as virtual, and only then is the list of names returned; otherwise the list is empty.
        boolean virtual = dataCount > 1;

        return new Pair<>(virtual, virtual ? virtualProcess : new ArrayList<String>());
    }
}

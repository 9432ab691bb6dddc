/*
 * Looks for signs of two hooking frameworks, identified by the substrings in XPOSED and SUBSTRATE,
 * from three sources: installed package names, the class names on the current call stack, and the
 * library and jar paths mapped into this process. getHook runs all three checks, ORs their flags
 * for each framework and packs the outcome into a map. Each check builds its own Hook value, whose
 * two public flags start false and are only ever set to true.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Hook {
    public static final String XPOSED = "xposed";
    public static final String SUBSTRATE = "substrate";
    public static final String MAPS = "maps";

    public boolean xposed = false;
    public boolean substrate = false;

    public Hook() {
    }

    public Hook(boolean xposed, boolean substrate) {
        this.xposed = xposed;
        this.substrate = substrate;
    }

    public boolean either() {
        return xposed || substrate;
    }

    public boolean both() {
        return xposed && substrate;
    }

    public boolean neither() {
        return !xposed && !substrate;
    }

    public static Map<String, Object> getHook(Context context) {
        Map<String, Object> result = new HashMap<>();

        Hook checkHook1 = checkPackage(context.getApplicationContext());
        Hook checkHook2 = checkExceptionStack();
        Hook checkHook3 = checkMaps();

        boolean xposedHooked = checkHook1.xposed || checkHook2.xposed || checkHook3.xposed;
        boolean substrateHooked = checkHook1.substrate || checkHook2.substrate || checkHook3.substrate;

        // The XPOSED key is true when either framework was seen, not only the first one. The MAPS
        // key then names which ones were seen, e.g. "[xposed]", "[xposed, substrate]" or "[]".
        result.put(XPOSED, xposedHooked || substrateHooked);

        List<String> temp = new ArrayList<>();
        if (xposedHooked) {
            temp.add(XPOSED);
        }
        if (substrateHooked) {
            temp.add(SUBSTRATE);
        }

        result.put(MAPS, Arrays.deepToString(temp.toArray()));
        return result;
    }
    
    public static Hook checkPackage(final Context context) {
        final Hook containsModules = new Hook(/*xposed=*/false, /*substrate=*/false);
        final PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            // Every installed application is scanned, and a flag is set when its package name
            // merely contains the substring, so the match is case-sensitive and not anchored.
            final List<ApplicationInfo> applicationInfoList = packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : applicationInfoList) {
                if (info.packageName.contains(XPOSED)) {
                    containsModules.xposed = true;
                }
                if (info.packageName.contains(SUBSTRATE)) {
                    containsModules.substrate = true;
                }
            }
        }
        return containsModules;

    }

    public static Hook checkExceptionStack() {
        final Hook containsModules = new Hook(/*xposed=*/false, /*substrate=*/false);
        try {
            // Throwing and catching at once captures the current call stack; any frame whose class
            // name contains one of the substrings sets that flag.
            throw new Exception("hook");
        } catch (Exception e) {
            StackTraceElement[] elements = e.getStackTrace();
            if (elements != null) {
                for (StackTraceElement element : elements) {
                    if (element.getClassName().contains(XPOSED)) {
                        containsModules.xposed = true;
                    }
                    if (element.getClassName().contains(SUBSTRATE)) {
                        containsModules.substrate = true;
                    }
                }
            }
        }
        return containsModules;
    }

    public static Hook checkMaps() {
        final Hook hook = new Hook(/*xposed=*/false, /*substrate=*/false);
        try {
            final HashSet<String> libraries = new HashSet<>();
            final String mapsFilename = "/proc/" + android.os.Process.myPid() + "/maps";
            final BufferedReader reader = new BufferedReader(new FileReader(mapsFilename));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only mapping lines ending in ".so" or ".jar" are kept, and the text after the
                // last space is taken as the path; the set drops repeated mappings of the same
                // file.
                if (!TextUtils.isEmpty(line) && (line.endsWith(".so") || line.endsWith(".jar"))) {
                    int n = line.lastIndexOf(" ");
                    libraries.add(line.substring(n + 1));
                }
            }
            reader.close();
            // The flags are set only after the whole file has been read, so an exception while
            // opening or reading leaves both false.
            for (String library : libraries) {
                if (library.contains(XPOSED)) {
                    hook.xposed = true;
                }
                if (library.contains(SUBSTRATE)) {
                    hook.substrate = true;
                }
            }
        } catch (Exception ignore) {

        }
        return hook;
    }
}

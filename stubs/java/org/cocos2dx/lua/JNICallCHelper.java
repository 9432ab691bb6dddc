// Stand-in for the game engine's JNI bridge (org.cocos2dx.lua.JNICallCHelper); the native engine is
// not part of this program. getSysConfig answers from the running app's manifest (its meta-data, and
// its label for "AppName"); nativeShare, which would call into the game's script, is kept as the
// last result for the host to read.
package org.cocos2dx.lua;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class JNICallCHelper {
    /** The last {type, result} pair given to nativeShare, or null. */
    public static volatile int[] lastShare;

    public static String getSysConfig(String key) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.containsKey(key)) {
                return String.valueOf(meta.get(key));
            }
            if ("AppName".equals(key)) {
                return String.valueOf(app.getPackageManager().getApplicationLabel(info));
            }
        } catch (Exception e) {
            // no running application: no config
        }
        return "";
    }

    public static void nativeShare(int type, int result) {
        lastShare = new int[] { type, result };
    }
}

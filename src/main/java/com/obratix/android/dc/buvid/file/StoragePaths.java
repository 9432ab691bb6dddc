/*
 * Builds file paths on shared external storage and returns null when storage is not mounted or a
 * directory cannot be created. getDocumentsFilePath points into the public Documents directory,
 * using the platform constant on API 19 and later and a Documents folder under the storage root
 * before that. getFilePaths returns two candidates for a package: a folder named after the package
 * at the storage root, and a Documents subfolder named by the package string's hashCode.
 */
package com.obratix.android.dc.buvid.file;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoragePaths {

    public static String getDocumentsFilePath(String filePath) {
        try {
            if (isExternalStorageMounted()) {
                return buildPath(getDocumentsDir(), filePath);
            }
        } catch (Exception e) {
        }

        return null;
    }

    //读取父级目录下应用下的buvid文件
    public static List<String> getFilePaths(String p, String filePath) {
        try {
            if (isExternalStorageMounted()) {
                List<String> possibleDirs = new ArrayList<>();
                possibleDirs.add(getExternalPath(p, filePath));
                possibleDirs.add(getHashedPath(p, filePath));
                return possibleDirs;
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static String getHashedPath(String p, String filePath) {
        File documentDir = getDocumentsDir();
        // String.hashCode can be negative, so the folder name may start with a minus sign.
        return buildPath(new File(documentDir, String.valueOf(p.hashCode())), filePath);
    }

    private static String getExternalPath(String p, String filePath) {
        return buildPath(new File(Environment.getExternalStorageDirectory() + File.separator + p), filePath);
    }

    /**
     * Creates missing directories as a side effect, so even a lookup made only for reading can
     * create folders.
     */
    private static String buildPath(File dir, String path) {
        if (dir == null) {
            return null;
        }

        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }

        return dir.getAbsolutePath() + File.separator + path;
    }

    private static boolean isExternalStorageMounted() {
        String external = Environment.getExternalStorageState();
        return "mounted".equals(external);
    }

    private static File getDocumentsDir() {
        if (Build.VERSION.SDK_INT >= 19) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            return new File(Environment.getExternalStorageDirectory() + "/Documents");
        }
    }

}

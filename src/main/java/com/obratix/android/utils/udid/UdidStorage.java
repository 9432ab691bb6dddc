/*
 * Builds absolute paths for the identifier file in two places: the shared Documents directory on
 * external storage and the app's private files directory. Both getters return null instead of
 * throwing when the location is unavailable, and readers and writers treat null as skipping that
 * location. resolvePath creates missing directories as a side effect of asking for a path.
 */
package com.obratix.android.utils.udid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class UdidStorage {

    public static String getExternalFilePath(String fileName) {
        String externalDocumentsPath = null;
        try {
            if (isExternalMounted()) {
                File externalDocuments = getExternalDocumentsDir();
                externalDocumentsPath = resolvePath(externalDocuments, fileName);
            }
        } catch (Exception e) {
            // ignored
        }
        return externalDocumentsPath;
    }

    public static File getExternalDocumentsDir() {
        // API 19 and later use the public Documents directory constant; older versions build a
        // Documents folder under the storage root by hand.
        if (Build.VERSION.SDK_INT >= 19) {
            return Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            return new File(Environment.getExternalStorageDirectory()
                    + "/Documents");
        }
    }

    public static String getFilesFilePath(String fileName, Context context) {
        String internalFilesPath = null;
        try {
            File internalFiles = getFilesDirectory(context);
            internalFilesPath = resolvePath(internalFiles, fileName);
        } catch (Exception e) {
            // ignored
        }
        return internalFilesPath;
    }

    public static String resolvePath(File file, String fileName) {
        if (file != null) {
            boolean dirCreated = true;
            // An existing entry counts as usable even if it is a plain file; only a failed mkdirs
            // returns null. Example: files dir plus "x" gives "<files dir>/x".
            if (!file.exists()) {
                dirCreated = file.mkdirs();
            }
            if (dirCreated) {
                return file.getAbsolutePath() + File.separator + fileName;
            }
        }
        return null;
    }

    public static boolean isExternalMounted() {
        // Only the fully mounted state counts; a read-only mount returns false, so nothing is read
        // from or written there.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}

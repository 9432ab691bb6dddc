/*
 * Saves an encoded identifier record to both locations UdidStorage resolves, external first and
 * internal second. Each target is handled on its own: a null path or any exception skips it
 * silently, so a failure at one location does not stop the write to the other. writeToFile creates
 * the file when needed and replaces its contents with UdidEncoder's bytes.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class UdidWriter {

    public static void writeAll(UdidRecord udidRecord, String internalFileName, String externalFileName, Context context) {
        writeExternal(udidRecord, externalFileName);
        writeFiles(udidRecord, internalFileName, context);
    }

    public static void writeExternal(UdidRecord udidRecord, String externalFileName) {
        try {
            String filePath = UdidStorage.getExternalFilePath(externalFileName);
            if (filePath != null) {
                writeToFile(udidRecord, filePath);
            }
        } catch (Throwable t) {
        }
    }

    public static void writeFiles(UdidRecord udidRecord, String internalFileName, Context context) {
        try {
            String filePath = UdidStorage.getFilesFilePath(internalFileName, context);
            if (filePath != null) {
                writeToFile(udidRecord, filePath);
            }
        } catch (Throwable t) {
        }
    }

    public static void writeToFile(UdidRecord udidRecord, String filePath) {
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening without append truncates the file, so a shorter record leaves none of the
            // old bytes behind.
            fos = new FileOutputStream(file);
            fos.write(UdidEncoder.encode(udidRecord));
        } catch (Throwable t) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable t2) {
            }
        }
    }
}

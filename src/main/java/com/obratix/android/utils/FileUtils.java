/*
 * Stores small string values as one file per key in the obratix_values folder under the app's
 * files directory. It also reads, lists and writes files in other named folders there. Every path
 * is built by dir, which creates the folder on first use, and read and write move the bytes as
 * UTF-8. Value reads return empty text when the file or context is missing, while readFile returns
 * null.
 */
package com.obratix.android.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Small text values (markers such as collectApi_activate) and cached data files kept in the
 * app's private files directory.
 */
public class FileUtils {

    private static final String VALUES_DIR = "obratix_values";

    public static String readValue(Context context, String key) {
        // A null context gives empty text, the same as a key never written, so callers cannot tell
        // the two cases apart.
        if (context == null) {
            return "";
        }
        String value = read(new File(dir(context, VALUES_DIR), key));
        return value == null ? "" : value;
    }

    public static void writeValue(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // A null value is written as an empty file, which readValue also returns as empty text.
        write(new File(dir(context, VALUES_DIR), key), value == null ? "" : value);
    }

    public static void save(Context context, String key, String value) {
        writeValue(context, key, value);
    }

    /** Paths of the files in the named data directory. */
    public static ArrayList<String> listFiles(Context context, String dirName) {
        ArrayList<String> names = new ArrayList<>();
        // A folder that cannot be listed yields null, which the check below turns into an empty
        // list. Subfolders are skipped.
        File[] files = dir(context, dirName).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getAbsolutePath());
                }
            }
        }
        return names;
    }

    /**
     * Returns null when the file is absent, unlike the empty text that readValue returns.
     */
    public static String readFile(Context context, String name, String dirName) {
        return read(new File(dir(context, dirName), name));
    }

    /**
     * Creates the folder when it is missing. A failed mkdirs is not checked, so a later read
     * returns null or a write logs an IOException.
     */
    private static File dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and the loop stops early at end of stream.
            // Only the off bytes actually read are decoded, so a file that shrinks during the read
            // gives its shorter content.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void write(File file, String value) {
        // FileOutputStream truncates an existing file, so each write replaces the whole value.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            // Write errors are logged, not thrown, so callers get no signal that the write failed.
            LogUtils.printExceptionStackTrace(e);
        }
    }
}

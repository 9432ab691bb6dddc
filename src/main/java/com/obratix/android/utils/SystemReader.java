/*
 * Reads small pieces of system text: a system property fetched by reflection, and the first line
 * of a file. Both results are trimmed and every failure becomes an empty string instead of an
 * exception, so callers such as EmmcInfo can concatenate results without null checks.
 */
package com.obratix.android.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class SystemReader {
    // Reads a system property through the hidden android.os.SystemProperties API.
    public static String getSystemProperty(String property) {
        String propertyValue = "";
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // Reflection is used because the class is not part of the public SDK; if the class or
            // method is absent, the catch returns "".
            Method getPropertyMethod = systemPropertiesClass.getMethod("get", new Class[]{String.class});
            // The receiver is null because get is a static method.
            String value = (String) getPropertyMethod.invoke(null, new Object[]{property});
            if (value != null) {
                property = value.trim();
            } else {
                property = "";
            }
            propertyValue = property;
            return propertyValue;
        } catch (Exception e) {
            return propertyValue;
        }
    }

    /**
     * Returns the trimmed first line, or "" when the file is missing, empty or unreadable; only
     * I/O errors other than not-found are logged.
     */
    public static String readFirstLine(File file) {
        FileInputStream in = null;
        BufferedReader reader = null;
        try {
            in = new FileInputStream(file.getAbsolutePath());
            reader = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()));
            String line = reader.readLine();
            if (line == null) {
                line = "";
            } else {
                line = line.trim();
            }
            return line;
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            return "";
        } finally {
            // Each stream is closed separately, so the file stream is still released when the
            // reader was never created.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
    }
}

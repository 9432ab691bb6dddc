/*
 * Reads device information in two ways: system properties through reflection on the platform's
 * SystemProperties class, and the first line of a text file. Both methods return a trimmed string
 * and fall back to an empty string instead of returning null or throwing. The serial lookup
 * depends on this, since an empty result simply fails its validity check.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

/**
 * 系统信息读取.
 */

public class SystemInfoReader {


    public static String getSystemProperty(final String property) {
        String str = "";
        try {
            // The class is looked up by name at runtime because it is not part of the public SDK.
            // Any failure here, including a missing method or an invocation error, leaves the
            // result as "".
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            str = (String) get.invoke(null, property);
            if (str == null) {
                str = "";
            } else {
                str = str.trim();
            }
        } catch (Exception e) {
            //ignore
        }
        return str;
    }

    public static String readFirstLine(File file) {
        String firstLine = "";
        FileInputStream inputStream = null;
        BufferedReader reader = null;
        try {
            inputStream = new FileInputStream(file.getAbsolutePath());
            reader = new BufferedReader(new InputStreamReader(inputStream, Charset.defaultCharset()));
            // Only the first line is read: an empty file gives "", and a line such as " ABC "
            // becomes "ABC". A missing or unreadable file also gives "".
            String s = reader.readLine();
            if (s == null) {
                firstLine = "";
            } else {
                firstLine = s.trim();
            }
        } catch (FileNotFoundException e) {
            //ignore
        } catch (IOException e) {
            //ignore
        } finally {
            // The reader is closed before the raw stream. Close errors are ignored, so the value
            // computed above is still returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //ignore
                }
            }

        }
        return firstLine;
    }
}

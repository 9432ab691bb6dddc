/*
 * Turns an object into a string and back through Java object serialization. The serialized bytes
 * are mapped one-to-one onto chars with ISO-8859-1 and then URL-encoded, so the result is plain
 * text that can be stored or passed around. Failures in either direction are swallowed and show up
 * only as a null result.
 */
package com.obratix.android.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class JsonUtils2 {
    // Java-serializes the object and returns it as a URL-encoded ISO-8859-1 string.
    public static <T> String serialize(T obj) {
        String encodeStr = null;
        if (obj != null) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                // An object that is not Serializable throws here, and serialize then returns null.
                objectOutputStream.writeObject(obj);
                // ISO-8859-1 maps all 256 byte values onto distinct chars; a multibyte charset
                // would corrupt the serialized stream.
                encodeStr = byteArrayOutputStream.toString("ISO-8859-1");
                encodeStr = URLEncoder.encode(encodeStr, "UTF-8");
            } catch (Throwable th) {
            } finally {
                closeQuietly(byteArrayOutputStream);
                closeQuietly(objectOutputStream);
            }
        }
        return encodeStr;
    }

    // Reverses serialize; returns null for empty input or on any failure.
    public static <T> T deserialize(String str) {
        Object obj = null;
        // null or empty input returns null without any decoding.
        if (str != null && str.length() >= 1) {
            ByteArrayInputStream byteArrayInputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                String decoded = URLDecoder.decode(str, "UTF-8");
                // Must use the same ISO-8859-1 mapping as serialize to recover the original bytes.
                byteArrayInputStream = new ByteArrayInputStream(decoded.getBytes("ISO-8859-1"));
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                obj = objectInputStream.readObject();
            } catch (Throwable th) {
            } finally {
                closeQuietly(byteArrayInputStream);
                closeQuietly(objectInputStream);
            }
        }
        // Unchecked cast: a wrong T surfaces as a ClassCastException at the caller, not here.
        return (T) obj;
    }

    /**
     * Closes c only when it is one of the four stream types; anything else, and any error while
     * closing, is ignored.
     */
    public static void closeQuietly(Object c) {
        if (c != null) {
            try {
                if (c instanceof InputStream) {
                    ((InputStream) c).close();
                } else if (c instanceof OutputStream) {
                    ((OutputStream) c).close();
                } else if (c instanceof Writer) {
                    ((Writer) c).close();
                } else if (c instanceof Reader) {
                    ((Reader) c).close();
                }
            } catch (Throwable e) {
            }
        }
    }
}

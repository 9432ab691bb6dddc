/*
 * Turns Serializable objects into strings and back with Java object serialization, so they can be
 * stored as plain text. The bytes are mapped one to one onto characters with ISO-8859-1 and then
 * URL-encoded. Null or empty input gives null, and failures are swallowed.
 */
package com.calvalio.cashier_h5.manager;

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

public class SerializationUtils {
    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String params) {
        if (params == null || params.length() < 1) return null;
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        T result = null;
        try {
            // Reverses serialize: URL-decoding restores the characters, and ISO-8859-1 turns each
            // character in the range 0 to 255 back into exactly one byte.
            byte[] b = URLDecoder.decode(params, "UTF-8").getBytes("ISO-8859-1");
            bis = new ByteArrayInputStream(b);
            ois = new ObjectInputStream(bis);
            // The generic cast is unchecked, so a stored object of the wrong type shows up as a
            // ClassCastException at the caller, not here.
            result = (T) ois.readObject();
        } catch (Throwable e) {

        } finally {
            closeQuietly(bis);
            closeQuietly(ois);
        }

        return result;
    }

    public static <T> String serialize(T obj) {
        if (obj == null) return null;
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        String result = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);

            // ISO-8859-1 maps every byte value to one character with no loss, unlike UTF-8, which
            // would change invalid byte runs.
            result = bos.toString("ISO-8859-1");
            return URLEncoder.encode(result, "UTF-8");
        } catch (Throwable e) {
        } finally {
            closeQuietly(bos);
            closeQuietly(oos);
        }

        // Reached only after an exception in the try block.
        return result;
    }

    /**
     * Takes Object so one helper can close both stream kinds; other types are ignored, and close
     * errors are swallowed.
     */
    public static void closeQuietly(Object stream) {
        if (stream != null) {
            try {
                if (stream instanceof InputStream) {
                    ((InputStream) stream).close();
                } else if (stream instanceof OutputStream) {
                    ((OutputStream) stream).close();
                } else if (stream instanceof Writer) {
                    ((Writer) stream).close();
                } else if (stream instanceof Reader) {
                    ((Reader) stream).close();
                }
            } catch (Throwable e) {
                // should be quiet
            }
        }
    }
}

/*
 * Turns a Serializable object into Base64 text of its Java serialization, and turns such text back
 * into an object. Failures are swallowed on the serialize side and on the deserialize stream side:
 * serialize then returns "" and deserialize returns null. Flag 0 is Base64.DEFAULT, so the encoded
 * text wraps lines at 76 characters, and decoding with the same flag accepts those line breaks.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializeUtils {
    public static String serialize(Serializable object) {
        byte[] object2String = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            object2String = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }

                if (objectOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {
            }

        }

        // Returns "" when writing failed, for example with an object graph that is not fully
        // serializable.
        return object2String != null ? new String(Base64.encode(object2String, 0)) : "";
    }

    /**
     * Null or empty raw text returns null without decoding. Base64.decode throws
     * IllegalArgumentException on malformed input, and only IOException and ClassNotFoundException
     * are caught, so that exception reaches the caller. The type argument is never checked, so a
     * mismatch surfaces as a ClassCastException where the caller uses the result.
     */
    public static <T> T deserialize(String raw, Class<T> type) {
        Object object = null;
        if (!TextUtils.isEmpty(raw)) {
            ByteArrayInputStream byteArrayInputStream = null;
            ObjectInputStream objectInputStream = null;

            try {
                byte[] bytes = decodeBase64(raw);
                byteArrayInputStream = new ByteArrayInputStream(bytes);
                objectInputStream = new ObjectInputStream(byteArrayInputStream);
                object = objectInputStream.readObject();
            } catch (IOException e) {
            } catch (ClassNotFoundException e) {
            } finally {
                try {
                    if (byteArrayInputStream != null) {
                        byteArrayInputStream.close();
                    }

                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (IOException e) {
                }

            }
        }

        return (T) (object != null ? object : null);
    }

    public static byte[] decodeBase64(String str) {
        // Null and "" both give null, so callers must handle a null array.
        return str == null ? null : (!TextUtils.isEmpty(str) ? Base64.decode(str, 0) : null);
    }
}

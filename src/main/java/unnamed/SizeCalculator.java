package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Sizes of memory cache entries in bytes.
 */
public class SizeCalculator {

    public static long calculateSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getAllocationByteCount();
    }

    /**
     * Strings and byte arrays by their length, serializable values by their serialized length,
     * anything else counts as one byte.
     */
    public static long calculateSize(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).length;
        }
        if (value instanceof String) {
            return ((String) value).length() * 2L;
        }
        if (value instanceof Serializable) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bos);
                out.writeObject(value);
                out.close();
                return bos.size();
            } catch (Exception e) {
                return 1;
            }
        }
        return 1;
    }
}

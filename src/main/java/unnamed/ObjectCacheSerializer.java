/*
 * Stores a cache entry with Java serialization: write puts the cache header and then the data
 * object on the stream, and read rebuilds a CacheData from a stream in the same layout.
 */
package unnamed;

import com.base.cachelib.bean.CacheData;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Layout is the Java serialization stream header, then the cache header, then the serialized
 * payload. read must read in the same order.
 */
public class ObjectCacheSerializer extends CacheConverter<Object> {

    @Override
    public boolean write(CacheData<Object> cacheData, OutputStream output) {
        ObjectOutputStream objectOutput = null;
        try {
            objectOutput = new ObjectOutputStream(output);
            // The header is written to the raw output, not through objectOutput, so it sits
            // between the stream header already written by the constructor and the object.
            writeHeader(output, cacheData);
            objectOutput.writeObject(cacheData.getData());
            objectOutput.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (objectOutput != null) {
                try {
                    // Closing the object stream also closes the caller's output stream.
                    objectOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public CacheData<Object> read(InputStream input) {
        CacheData<Object> objectCacheData = new CacheData<>();
        ObjectInputStream objectInput = null;
        try {
            // The constructor reads the serialization stream header, so input that does not begin
            // with one fails here and read returns null.
            objectInput = new ObjectInputStream(input);
            readHeader(input, objectCacheData);
            Object data = objectInput.readObject();
            objectCacheData.setData(data);
        } catch (IOException e) {
            // Any read or class-resolution failure returns null rather than a partly filled entry,
            // so callers must check for null.
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } finally {
            if (objectInput != null) {
                try {
                    objectInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return objectCacheData;
    }
}

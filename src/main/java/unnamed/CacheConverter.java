/*
 * Stores a cache entry's header as a UTF key followed by two longs. Subclasses write and read the
 * payload after it on the same stream.
 */
package unnamed;

import com.base.cachelib.bean.CacheData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads one cache entry: a header (key, creation time, max age) and the payload.
 */
public abstract class CacheConverter<T> {

    public abstract boolean write(CacheData<T> data, OutputStream outputStream);

    public abstract CacheData<T> read(InputStream inputStream);

    public void writeHeader(OutputStream outputStream, CacheData<T> data) throws IOException {
        DataOutputStream out = new DataOutputStream(outputStream);
        // A null key is written as an empty string, so after reading it back the key is "" rather
        // than null.
        out.writeUTF(data.getKey() == null ? "" : data.getKey());
        out.writeLong(data.getCreateTime());
        out.writeLong(data.getMaxAge());
        // The wrapper is flushed but not closed, leaving the underlying stream open for the
        // payload.
        out.flush();
    }

    public void readHeader(InputStream inputStream, CacheData<T> data) throws IOException {
        // The fields must be read in the same order writeHeader wrote them. A shorter header makes
        // readLong throw an IOException.
        DataInputStream in = new DataInputStream(inputStream);
        data.setKey(in.readUTF());
        data.setCreateTime(in.readLong());
        data.setMaxAge(in.readLong());
    }
}

/*
 * Stores a CacheData whose payload is a byte array by writing the inherited header and then the
 * raw bytes. It reads the data back by parsing the header and taking every remaining byte of the
 * stream as the payload. Each direction reports failure only by its return value, false or null,
 * after printing the IOException.
 */
package unnamed;

import com.base.cachelib.bean.CacheData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCacheConverter extends CacheConverter<byte[]> {

    @Override
    public boolean write(CacheData<byte[]> data, OutputStream outputStream) {
        try {
            // The header must come first, because read parses it before treating everything after
            // it as data.
            writeHeader(outputStream, data);

            outputStream.write(data.getData());
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public CacheData<byte[]> read(InputStream inputStream) {
        CacheData<byte[]> data = new CacheData<>();
        ByteArrayOutputStream bos = null;
        try {
            byte[] buff = new byte[1024];
            int len = 0;
            bos = new ByteArrayOutputStream();
            readHeader(inputStream, data);
            // Copies in 1024-byte chunks until end of stream, so the payload is whatever follows
            // the header. A stream with nothing left after the header yields an empty array.
            while ((len = inputStream.read(buff)) != -1) {
                bos.write(buff, 0, len);
            }
            bos.flush();
            data.setData(bos.toByteArray());
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

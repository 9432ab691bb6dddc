/*
 * Loads a stored identifier record, trying the copy in shared Documents storage first and the
 * app's files directory second. Each path comes from UdidStorage, is read whole into bytes and
 * decoded by UdidDecoder. Every failure along the way is logged or swallowed and shows up only as
 * a null result, which is what lets readPreferred fall back from one location to the other.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import com.obratix.android.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class UdidReader {
    public static UdidRecord readPreferred(String fileName, String externalFileName, Context context) {
        UdidRecord udidRecord = null;
        try {
            udidRecord = readEnvFromExternal(externalFileName);
        } catch (Throwable t) {
        }
        // Only a missing or unreadable external copy triggers the internal read; a decoded
        // external record is returned even if the internal one differs.
        if (udidRecord == null) {
            try {
                udidRecord = readEnvFromFiles(fileName, context);
            } catch (Throwable t) {
            }
        }
        return udidRecord;
    }

    public static UdidRecord readEnvFromPath(String path) {
        return parseEnvFile(path);
    }

    public static UdidRecord readEnvFromExternal(String externalFileName) {
        UdidRecord udidRecord = null;
        // Null here means storage is not mounted or the directory could not be created, and the
        // read is skipped.
        String externalFilePath = UdidStorage.getExternalFilePath(externalFileName);
        if (externalFilePath != null) {
            // Externals
            udidRecord = readEnvFromPath(externalFilePath);
            if (udidRecord != null) {
                LogUtils.v("Read public env from common path " + externalFilePath);
            }
        }
        return udidRecord;
    }

    public static UdidRecord readEnvFromFiles(String internalFilesName, Context context) {
        UdidRecord udidRecord = null;
        String internalFilePath = UdidStorage.getFilesFilePath(internalFilesName, context);
        if (internalFilePath != null) {
            // Internal
            udidRecord = readEnvFromPath(internalFilePath);
            if (udidRecord != null) {
                LogUtils.v("Read public env from common path " + internalFilePath);
            }
        }
        return udidRecord;
    }

    public static UdidRecord parseEnvFile(String path) {
        UdidRecord udidRecord = null;
        InputStream is = null;
        // The buffer is closed both here and inside readAllBytes; closing a ByteArrayOutputStream
        // has no effect, so toByteArray still works afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            File file = new File(path);
            is = new FileInputStream(file);
            byte[] bytes = readAllBytes(is, baos);
            udidRecord = UdidDecoder.decode(bytes);
        } catch (Throwable t) {
            LogUtils.e("udid.reader", "Error read from path " + path + " with " + t.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                baos.close();
            } catch (Throwable t) {
            }
        }
        return udidRecord;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes both streams, so
     * the caller's later close calls are repeats.
     */
    public static byte[] readAllBytes(InputStream input, ByteArrayOutputStream baos) throws Exception {
        int bytesRead;
        byte[] buffer = new byte[4096];
        while ((bytesRead = input.read(buffer)) != -1) {
            baos.write(buffer, 0, bytesRead);
        }
        input.close();
        baos.close();
        return baos.toByteArray();
    }
}

/*
 * Finds a stored buvid record by probing files on shared external storage in a fixed order and
 * returning the first one that decodes. readBuvid tries the second file name and then the first in
 * the shared Documents directory. It then tries both names under each related package's
 * directories. Each probe reads the whole file and passes it to BuvidFileCodec.decodeVerified with
 * file type version 1, so a missing, unreadable or badly signed file counts as absent and the
 * search moves on.
 */
package com.obratix.android.dc.buvid.file;

import android.text.TextUtils;

import com.android.data.sdk.api.SdkConfig;
import com.android.data.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BuvidFileLoader {


    /**
     * Returns null when external storage is not mounted or the Documents directory cannot be
     * created.
     */
    private static BuvidRecord readFromCommonPath(String fileName) {
        BuvidRecord result = null;
        String commonPath = StoragePaths.getDocumentsFilePath(fileName);

        if (commonPath != null) {
            result = readFromFile(commonPath);

            if (result != null) {
                LogUtils.v("Read public env from common path " + commonPath);
            }
        }
        return result;
    }


    /**
     * Any exception is logged with the path and becomes null. Both streams are closed in finally,
     * even though copyStream has already closed them on success.
     */
    private static BuvidRecord readFile(String path, int fileTypeVersion) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            byte[] data = copyStream(inputStream, bos);
            return BuvidFileCodec.decodeVerified(data, fileTypeVersion);
        } catch (Throwable e) {
            LogUtils.e("biliid.reader", "Error read from path " + path + " with " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                bos.close();
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    /**
     * Each step has its own catch, so an exception at one location does not stop the later ones.
     * Null is returned only after all four lookups fail.
     */
    public static BuvidRecord readBuvid(String buvidFilename, String buvidFilename2) {
        try {
            BuvidRecord buvid = readFromCommonPath(buvidFilename2);
            if (buvid != null) {
                return buvid;
            }
        } catch (Throwable ignore) {
            // ignore
        }
        try {
            BuvidRecord buvid = readFromCommonPath(buvidFilename);
            if (buvid != null) {
                return buvid;
            }
        } catch (Throwable ignore) {
            // ignore
        }
        try {
            BuvidRecord buvid = readFromRelatives(buvidFilename2);
            if (buvid != null) {
                return buvid;
            }
        } catch (Throwable ignore) {
            // ignore
        }
        try {
            BuvidRecord buvid = readFromRelatives(buvidFilename);
            if (buvid != null) {
                return buvid;
            }
        } catch (Throwable ignore) {
            // ignore
        }
        return null;
    }

    /**
     * Package names come from the relative-apps JSON array in SdkConfig, or from the built-in
     * array when that value is empty, and at most the first 5 entries are used. A parse error or
     * an entry that is not a string gives an empty list, and then readFromRelatives finds nothing.
     */
    private final static List<String> getPublicPackages() {
        String defaultApps = "[\"tv.danmaku.bili\",\"com.bilibili.qing\",\"com.bilibili.comic\"]";
        try {
            String localApps = SdkConfig.getInstance().getRelativeApps();
            localApps = !TextUtils.isEmpty(localApps) ? localApps : defaultApps;

            JSONArray jsonArray = new JSONArray(localApps);
            List<String> result = new ArrayList<>();
            for (int i = 0; i < Math.min(jsonArray.length(), 5); i++) {
                Object value = jsonArray.get(i);
                result.add((String) value);
            }
            return result;
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    /**
     * Copies in 4096-byte chunks until end of stream and closes both streams before returning the
     * collected bytes.
     */
    private static byte[] copyStream(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buff = new byte[4096];
        int bytesRead;
        while (-1 != (bytesRead = in.read(buff, 0, buff.length))) {
            out.write(buff, 0, bytesRead);
        }
        in.close();
        out.close();
        return out.toByteArray();
    }


    /**
     * For each package, tries the folder named after it at the storage root, then its hashed
     * folder under Documents, and returns the first record that decodes.
     */
    private static BuvidRecord readFromRelatives(String filePath) {
        BuvidRecord result = null;
        for (String p : getPublicPackages()) {
            List<String> paths = StoragePaths.getFilePaths(p, filePath);
            if (paths != null) {
                for (String path : paths) {
                    result = readFromFile(path);
                    if (result != null) {
                        LogUtils.v("Read public env from relatives path " + path + "--" + result.buvid2);
                        return result;
                    }
                }
            }
        }
        return result;
    }


    private static BuvidRecord readFromFile(String filePath) {
        return BuvidFileLoader.readFile(filePath, 1);
    }
}

/*
 * Decodes a stored buvid file. The first 8 bytes are a signature that must equal Checksum.compute
 * over the remaining bytes, and those bytes are then parsed as JSON with buvid and buvid2 fields.
 */
package com.obratix.android.dc.buvid.file;

import java.util.Arrays;

import org.json.JSONObject;

public class BuvidFileCodec {
    /**
     * Missing keys become empty strings through optString; only text that is not a JSON object
     * returns null.
     */
    private static BuvidRecord parseJson(String json, int fileTypeVersion) {
        try {
            BuvidRecord vo = new BuvidRecord();
            JSONObject jo = new JSONObject(json);
            vo.buvid = jo.optString("buvid");
            vo.buvid2 = jo.optString("buvid2");
            return vo;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Null input, input of 8 bytes or fewer, a signature mismatch, or bad JSON all give null.
     * Example: a 40-byte file splits into an 8-byte signature and a 32-byte payload.
     */
    public static BuvidRecord decodeVerified(byte[] data, int fileTypeVersion) {
        if (data != null && data.length > 8) {
            byte[] sign = Arrays.copyOfRange(data, 0, 8);
            data = Arrays.copyOfRange(data, 8, data.length);
            if (checksumMatches(data, sign)) {
                return parseBytes(data, fileTypeVersion);
            }
        }
        return null;
    }

    private static boolean checksumMatches(byte[] data, byte[] sign) {
        byte[] digest = Checksum.compute(data);
        return Arrays.equals(digest, sign);
    }

    private static BuvidRecord parseBytes(byte[] data, int fileTypeVersion) {
        // Turns the bytes into text with the platform default charset.
        String json = new String(data);
        return parseJson(json, fileTypeVersion);
    }
}

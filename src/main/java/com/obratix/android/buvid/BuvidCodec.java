/*
 * Turns stored bytes into a BuvidInfo. decodeVerified splits off an 8-byte checksum and compares
 * it with CodingProtocol.checksum of the remaining bytes. Only on a match does it decode those
 * bytes as JSON with buvid and buvid2 keys, and any failure gives null.
 */
package com.obratix.android.buvid;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * buvid 编码转换器
 */
public class BuvidCodec  {
    /**
     * 校验前 8 字节的签名后解析其余数据
     * @param data 传输数据
     * @return 对象，校验失败时为 null
     */
    public static BuvidInfo decodeVerified(byte[] data, int flag) {
        BuvidInfo buvidInfo = null;

        // At least 9 bytes are required so the payload is non-empty. For example, 20 bytes split
        // into an 8-byte signature [0,8) and a 12-byte payload [8,20).
        if (data != null && data.length > 8) {
            byte[] signature = Arrays.copyOfRange(data, 0, 8);
            byte[] rawdata = Arrays.copyOfRange(data, 8, data.length);
            if (checkSignature(rawdata, signature)) {
                buvidInfo = decodeBytes(rawdata, flag);
            }
        }

        return buvidInfo;
    }

    /**
     * 将字节数据作为 json 解析
     * @param data 解码数据
     * @return 对象
     */
    public static BuvidInfo decodeBytes(byte[] data, int flag) {
        // Decodes with the platform default charset.
        String contents = new String(data);
        return BuvidCodec.parseJsonEnv(contents, flag);
    }

    /**
     * 签名校验
     * @param data 签名数据
     * @param signature 校验码
     * @return 是否校验通过
     */
    public static boolean checkSignature(byte[] data, byte[] signature) {
        byte[] hash = CodingProtocol.checksum(data);
        return Arrays.equals(hash, signature);
    }

    /**
     * 从 json 中读取 buvid 与 buvid2
     * @param json json 字串
     * @return 对象，解析失败时为 null
     */
    public static BuvidInfo parseJsonEnv(String json, int flag) {
        BuvidInfo env;

        try {
            env = new BuvidInfo();
            final JSONObject jsonObject = new JSONObject(json);
            // optString yields an empty string when a key is missing, so a JSON object lacking
            // either key still produces a BuvidInfo.
            env.buvid = jsonObject.optString("buvid");
            env.buvid2 = jsonObject.optString("buvid2");
        } catch (Throwable e) {
            env = null;
        }

        return env;
    }

}

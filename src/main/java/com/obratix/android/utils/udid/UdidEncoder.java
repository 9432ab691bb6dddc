/*
 * Packs a UdidRecord as checksum bytes followed by its UTF-8 JSON body, the layout UdidDecoder
 * reads back.
 */
package com.obratix.android.utils.udid;

import com.obratix.android.buvid.CodingProtocol;

import org.json.JSONObject;

/**
 * File form of a UdidRecord: an 8-byte checksum, then the JSON {"udid": ...} in UTF-8.
 */
public class UdidEncoder {

    public static byte[] encode(UdidRecord record) {
        try {
            JSONObject json = new JSONObject();
            // A null udid is stored as "", so decoding never yields null for the field.
            json.put("udid", record.udid == null ? "" : record.udid);
            byte[] body = json.toString().getBytes("UTF-8");
            byte[] sum = CodingProtocol.checksum(body);
            byte[] out = new byte[sum.length + body.length];
            System.arraycopy(sum, 0, out, 0, sum.length);
            System.arraycopy(body, 0, out, sum.length, body.length);
            return out;
        } catch (Exception e) {
            // Any failure, including a null record, gives an empty array, which UdidDecoder
            // rejects.
            return new byte[0];
        }
    }
}

/*
 * Turns stored bytes back into a UdidRecord after checking that the first 8 bytes match the
 * checksum of the rest.
 */
package com.obratix.android.utils.udid;

import com.obratix.android.buvid.CodingProtocol;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Reads the file form written by UdidEncoder; null when the checksum does not match.
 */
public class UdidDecoder {

    public static UdidRecord decode(byte[] data) {
        // Eight bytes or fewer leave no body, so the empty array UdidEncoder returns on failure is
        // rejected here.
        if (data == null || data.length <= 8) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(data, 8, data.length);
        if (!Arrays.equals(CodingProtocol.checksum(body), Arrays.copyOfRange(data, 0, 8))) {
            return null;
        }
        try {
            UdidRecord record = new UdidRecord();
            // A body that is not valid JSON throws and ends in null; a missing "udid" key gives
            // "".
            record.udid = new JSONObject(new String(body, "UTF-8")).optString("udid");
            return record;
        } catch (Exception e) {
            return null;
        }
    }
}

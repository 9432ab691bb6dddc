package com.obratix.android.dc.buvid.file;

import com.obratix.android.buvid.CodingProtocol;

/**
 * The 8-byte signature of an id file (the same one the buvid files use).
 */
public class Checksum {

    public static byte[] compute(byte[] data) {
        return CodingProtocol.checksum(data);
    }
}

package com.obratix.android.dc.buvid.file;

/**
 * The id files the data collector reads.
 */
public class BuvidFileSource {

    public static final String BUVID_FILE = "env.bin";
    public static final String BUVID_FILE_V2 = "env2.bin";

    public static BuvidRecord read() {
        return BuvidFileLoader.readBuvid(BUVID_FILE, BUVID_FILE_V2);
    }
}

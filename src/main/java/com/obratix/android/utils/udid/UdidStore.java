package com.obratix.android.utils.udid;

import android.content.Context;

/**
 * The udid files: one in the app's files, one in the public Documents folder.
 */
public class UdidStore {

    public static final String FILE_NAME = "obratix_udid.bin";
    public static final String EXTERNAL_FILE_NAME = ".obratix_udid.bin";

    public static UdidRecord read(Context context) {
        return UdidReader.readPreferred(FILE_NAME, EXTERNAL_FILE_NAME, context);
    }

    public static void write(Context context, UdidRecord record) {
        UdidWriter.writeAll(record, FILE_NAME, EXTERNAL_FILE_NAME, context);
    }
}

/*
 * Passes text to HashUtil.hash and returns its result unchanged.
 */
package com.obratix.android.dc.buvid.file;

import com.obratix.android.buvid.HashUtil;

public class IdHasher {

    public static String hash(String text) {
        return HashUtil.hash(text);
    }
}

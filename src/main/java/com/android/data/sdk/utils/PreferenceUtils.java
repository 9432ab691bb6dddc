package com.android.data.sdk.utils;

import com.base.baseconnnect.SPUtil;

/**
 * The data SDK's preferences; the same put/get as SPUtil (file "share_data").
 */
public class PreferenceUtils extends SPUtil {
}

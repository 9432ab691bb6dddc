/*
 * Extracts the host from a URL string and also sets the biz type in the shared SdkConfig according
 * to the URL's scheme.
 */
package com.obratix.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.SdkConfig;

public class DomainUtils {
    // Returns the host of the URL and records whether it uses plain http.
    public static String parseHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return "";
        }
        try {
            // Only an exact lowercase "http" scheme gives 0; "https", any other scheme or none
            // gives 1. A relative string such as "path/x" has no host, so getHost returns null.
            if (TextUtils.equals("http", uri.getScheme())) {
                SdkConfig.getInstance().setBizType(0);
            } else {
                SdkConfig.getInstance().setBizType(1);
            }
        } catch (Throwable th) {
        }
        return uri.getHost();
    }
}

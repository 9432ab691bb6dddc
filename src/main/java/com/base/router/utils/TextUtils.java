/*
 * Static string helpers: a null-or-empty check, stack-trace formatting, splitting a "left|right"
 * string at its first pipe, and parsing a URI's encoded query into a decoded, ordered map. The
 * methods share no state and can be called in any order.
 */
package com.base.router.utils;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文本工具类
 */

public class TextUtils {

    /**
     * Returns true if the string is null or 0-length.
     *
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Return a string containing one "    at ..." line per StackTraceElement.
     */
    public static String formatStackTrace(StackTraceElement[] stackTrace) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            sb.append("    at ").append(element.toString());
            sb.append("\n");
        }
        return sb.toString();
    }
    public static String getLeft(String str) {
        // A trailing pipe disables the split, so "a|b" gives "a" while "a|" comes back unchanged.
        if (str.contains("|") && !str.endsWith("|")) {
            return str.substring(0, str.indexOf("|")) ;
        }
        return str ;
    }
    public static String getRight(String str) {
        // Splits after the first pipe only, so "a|b|c" gives "b|c"; a leading pipe returns the
        // input unchanged, so "|b" stays "|b".
        if (str.contains("|") && !str.startsWith("|")) {
            return str.substring(str.indexOf("|") + 1) ;
        }
        return str ;
    }

    public static Map<String, String> splitQueryParameters(Uri uri) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return Collections.emptyMap();
        }

        Map<String, String> result = new LinkedHashMap<String, String>();
        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            // The '=' search may land in a later parameter, so it is clamped to this parameter's
            // end; for "a&b=1", "a" has end 1 and '=' at 3, so the separator becomes 1 and the
            // value is "".
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            // Empty names, as in "&&" or "=x", are skipped; a repeated name overwrites its value
            // but keeps its first insertion position.
            if (!android.text.TextUtils.isEmpty(name)) {
                String value = (separator == end ? "" : query.substring(separator + 1, end));
                result.put(Uri.decode(name), Uri.decode(value));
            }

            // Move start past the current parameter.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableMap(result);
    }

}

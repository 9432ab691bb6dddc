/*
 * Helpers for shaping collected device data. filtrateList removes unwanted entries from a list,
 * getJsonString writes the values of chosen keys from a map into a JSON string, and isEmpty tests
 * for null or zero length.
 */
package com.base.deviceutils.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {


    // 过滤设备信息
    public static List<String> filtrateList(List<String> input, List<String> removeList) {

        if (input==null) {
            input = new ArrayList<>();
        } else if(input != null && removeList == null) {
            // 当removeList为null时，直接返回input
            return input;
        }
        // Entries are removed from the caller's list in place through the iterator, which avoids
        // ConcurrentModificationException. Every entry equal to some removeList value is removed,
        // duplicates included.
        for (Iterator<String> it = input.iterator(); it.hasNext(); ) {
            String temp = it.next();
            for (int j = 0; j < removeList.size(); j++) {
                if (temp.equals(removeList.get(j))) {
                    it.remove();
                    break;
                }
            }
        }
        return input;
    }


    // 数据序列化为json字符串
    public static String getJsonString(Map res, List<String> removeList) {
        String output;
        if (res == null) {
            output = "";
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                // Each key of removeList is written with its value in res. A null res gives "",
                // a null removeList "{}".
                for (int i = 0; removeList != null && i < removeList.size(); i++) {
                    // Keys missing from res give a null value, and JSONObject.put with a null
                    // value removes the name, so such keys are left out of the output.
                    jsonObj.put(removeList.get(i), res.get(removeList.get(i)));
                }
            } catch (JSONException e) {
            }
            output = jsonObj.toString();
        }

        return output;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}

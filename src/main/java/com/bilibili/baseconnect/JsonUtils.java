package com.bilibili.baseconnect;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON text of the values the connector hands back (device-info maps).
 */
public class JsonUtils {
    /**
     * A null value gives "{}"; a map becomes a JSON object, anything else its JSONObject.wrap form.
     */
    public static String objectToJson(Object value) {
        if (value == null) {
            return "{}";
        }
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value).toString();
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? String.valueOf(value) : wrapped.toString();
    }
}

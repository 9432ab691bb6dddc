/*
 * Keeps the remembered names and passwords as one JSON object under "name_pwd" in the
 * "obratix_name_pwd" preferences file, mirrored in an insertion-ordered map. load refills the map
 * from storage. put reloads first, then adds the pair and writes the whole map back.
 */
package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembered user names of the login screen, each with its saved password (empty when not kept).
 */
public class UserPwdStore extends PreferenceStore {

    public static final String KEY_PWD = "name_pwd";

    public Map<String, String> mUNamepwdMap = new LinkedHashMap<>();

    public UserPwdStore(Context context) {
        super(context, "obratix_name_pwd", false);
    }

    public UserPwdStore load() {
        // Cleared first so entries removed from storage do not linger. A parse error leaves the
        // map empty or partly filled.
        mUNamepwdMap.clear();
        String json = getString(KEY_PWD);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    mUNamepwdMap.put(name, object.optString(name));
                }
            } catch (Exception ignored) {
            }
        }
        return this;
    }

    public void put(String name, String password) {
        // Reloading before the write keeps entries saved by other instances. A name already
        // present keeps its place in the LinkedHashMap, and only its password changes.
        load();
        // A null password is stored as empty text, which reads as "not kept".
        mUNamepwdMap.put(name, password == null ? "" : password);
        putString(KEY_PWD, new JSONObject(mUNamepwdMap).toString());
    }
}

/*
 * Persists the guest account as one JSON string under the key "tourist" in the preferences file
 * "obratix_tourist". load parses that string and returns null when nothing is stored or parsing
 * fails. getUser replaces that null with an empty guest, while getTouristUser passes it through
 * unchanged. saveUser and save write the account's JSON, or remove the entry for null. updateField
 * edits one key inside the stored JSON.
 */
package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The guest account, stored as one JSON entry.
 */
public class TouristStore extends PreferenceStore {

    public static final String KEY_TOURIST = "tourist";

    public TouristStore(Context context) {
        super(context, "obratix_tourist", false);
    }

    public TouristUserParceable load() {
        String json = getString(KEY_TOURIST);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return TouristUserParceable.fromJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public TouristUserParceable getUser() {
        TouristUserParceable user = load();
        return user == null ? new TouristUserParceable() : user;
    }

    public TouristUserParceable getTouristUser() {
        return load();
    }

    public void saveUser(TouristUserParceable user) {
        // Saving null deletes the entry, so a later load returns null.
        if (user == null) {
            remove(KEY_TOURIST);
        } else {
            putString(KEY_TOURIST, user.toJson().toString());
        }
    }

    public void save(TouristUserParceable user) {
        saveUser(user);
    }

    /** Sets one field of the stored guest; nothing happens when no guest is stored. */
    public void updateField(String field, String value) {
        String json = getString(KEY_TOURIST);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Edits the raw JSON instead of a parsed object, so keys that fromJson does not know
        // survive. Any parse or write failure is swallowed and leaves the stored entry as it was.
        try {
            JSONObject object = new JSONObject(json);
            object.put(field, value);
            putString(KEY_TOURIST, object.toString());
        } catch (Exception ignored) {
        }
    }

    public void clear() {
        remove(KEY_TOURIST);
    }
}

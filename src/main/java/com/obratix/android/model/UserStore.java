package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The current account, stored as one JSON entry.
 */
public class UserStore extends PreferenceStore {

    public static final String KEY_USER = "user";

    public UserStore(Context context) {
        super(context, "obratix_user", false);
    }

    /** The stored account, or null when none was saved. */
    public UserParcelable load() {
        String json = getString(KEY_USER);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return UserParcelable.fromJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** The stored account, or an empty one to fill in. */
    public UserParcelable getUser() {
        UserParcelable user = load();
        return user == null ? new UserParcelable() : user;
    }

    public void saveUser(UserParcelable user) {
        if (user == null) {
            remove(KEY_USER);
        } else {
            putString(KEY_USER, user.toJson().toString());
        }
    }

    public void save(UserParcelable user) {
        saveUser(user);
    }

    public void clear() {
        remove(KEY_USER);
    }
}

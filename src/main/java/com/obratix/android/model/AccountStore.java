/*
 * Keeps the device's account list as one JSON string in a preference store, one JSON object per
 * user name. Every change loads the whole list, edits it in memory and saves all of it back, so
 * changes always go through load and save. Login results are merged into the entries through
 * apply, and invalidation clears the tokens of an entry while keeping its other data.
 */
package com.obratix.android.model;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The accounts used on this device (the login screen's history), keyed by user name.
 */
public class AccountStore extends PreferenceStore {

    public static final String KEY_ACCOUNTS = "accounts";

    public AccountStore(Context context) {
        super(context, "obratix_accounts", false);
    }

    /**
     * Returns an empty cache when nothing is stored. A parse error is swallowed, so the cache
     * keeps only the entries read before the error.
     */
    public UserinfoCache load() {
        UserinfoCache cache = new UserinfoCache();
        String json = getString(KEY_ACCOUNTS);
        if (TextUtils.isEmpty(json)) {
            return cache;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                cache.mUserinfoList.put(name, UserParcelable.fromJson(object.getJSONObject(name)));
            }
        } catch (Exception ignored) {
        }
        return cache;
    }

    /**
     * Rebuilds the JSON from the whole map and replaces the stored string. An entry missing from
     * the map is therefore removed from storage.
     */
    public void save(UserinfoCache cache) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, UserParcelable> entry : cache.mUserinfoList.entrySet()) {
                object.put(entry.getKey(), entry.getValue().toJson());
            }
        } catch (Exception ignored) {
        }
        putString(KEY_ACCOUNTS, object.toString());
    }

    /** Records a password login: the account's token, name and expiry. */
    public void updateFromLogin(UserParcelable user, ObraTixAuth auth) {
        // A null user or a blank username records nothing, because the username is the map key.
        if (user == null || TextUtils.isEmpty(user.username)) {
            return;
        }
        UserParcelable entry = user.copy();
        apply(entry, auth);
        UserinfoCache cache = load();
        // put replaces any earlier entry under the same username, so logging in again overwrites
        // it.
        cache.mUserinfoList.put(user.username, entry);
        save(cache);
    }

    /** Records a token login of an account already in the list (found by uid). */
    public void updateFromTokenLogin(UserParcelable user, ObraTixAuth auth) {
        // Matches on uid_long, updates only the first entry found and saves. If no entry matches,
        // nothing is written and no entry is added. user must be non-null whenever the list has
        // entries.
        UserinfoCache cache = load();
        for (Map.Entry<String, UserParcelable> entry : cache.mUserinfoList.entrySet()) {
            if (entry.getValue().uid_long == user.uid_long) {
                apply(entry.getValue(), auth);
                save(cache);
                return;
            }
        }
    }

    /** Drops the token of the named account, so it must sign in with its password again. */
    public void invalidateByUsername(String username, UserParcelable user) {
        UserinfoCache cache = load();
        UserParcelable entry = cache.mUserinfoList.get(username);
        // An unknown username writes nothing.
        if (entry != null) {
            entry.access_token = null;
            entry.refresh_token = null;
            save(cache);
        }
    }

    /**
     * Compares the decimal text of each uid_long with uid (uid_long 42 matches "42") and clears
     * the tokens of every match. It saves even when no entry matches.
     */
    public void invalidateByUid(String uid, UserParcelable user) {
        UserinfoCache cache = load();
        for (UserParcelable entry : cache.mUserinfoList.values()) {
            if (TextUtils.equals(String.valueOf(entry.uid_long), uid)) {
                entry.access_token = null;
                entry.refresh_token = null;
            }
        }
        save(cache);
    }

    public void clear() {
        // Removing the key makes the next load return an empty cache.
        remove(KEY_ACCOUNTS);
    }

    /**
     * A null auth leaves the entry unchanged, and each field is overwritten only when the matching
     * auth value is non-empty. Long.parseLong throws NumberFormatException on non-numeric text in
     * mMid or mExpires, and that exception reaches the caller.
     */
    private static void apply(UserParcelable entry, ObraTixAuth auth) {
        if (auth == null) {
            return;
        }
        if (!TextUtils.isEmpty(auth.mMid)) {
            entry.uid_long = Long.parseLong(auth.mMid);
        }
        if (!TextUtils.isEmpty(auth.mAccessKey)) {
            // The refresh token is set to the same access key.
            entry.access_token = auth.mAccessKey;
            entry.refresh_token = auth.mAccessKey;
        }
        if (!TextUtils.isEmpty(auth.mExpires)) {
            entry.expire_in = Long.parseLong(auth.mExpires);
        }
        if (!TextUtils.isEmpty(auth.mUName)) {
            entry.nickname = auth.mUName;
        }
    }
}

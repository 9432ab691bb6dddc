/*
 * Persists the current user's login id as plain text under the key "LOGINID", through the generic
 * PersistentIdentity store built over a SharedPreferences future.
 */
package com.base.track.storage.presistent;

import android.content.SharedPreferences;

import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

/**
 * The login id of the current user, kept under "LOGINID".
 */
public class LoginId extends PersistentIdentity<String> {
    public LoginId(Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "LOGINID", new PersistentSerializer<String>() {
            @Override
            public String create() {
                // An empty string is the value used when nothing is stored.
                return "";
            }

            @Override
            public String save(String item) {
                // Text is stored and loaded unchanged, so the saved value is the id itself.
                return item;
            }

            @Override
            public String load(String value) {
                return value;
            }
        });
    }
}

/*
 * Persists the server's track config as raw JSON text under "TRACK_CONFIG"; parsing it is left to
 * whoever reads it.
 */
package com.base.track.storage.presistent;

import android.content.SharedPreferences;

import com.base.track.storage.presistent.config.PersistentIdentity;
import com.base.track.storage.presistent.interfaces.PersistentSerializer;

import java.util.concurrent.Future;

/**
 * The last track config the server sent, as JSON text, kept under "TRACK_CONFIG".
 */
public class RemoteSDKConfig extends PersistentIdentity<String> {
    public RemoteSDKConfig(Future<SharedPreferences> storedPreferences) {
        super(storedPreferences, "TRACK_CONFIG", new PersistentSerializer<String>() {
            @Override
            public String create() {
                // An empty string is the value used when no config is stored, so readers must
                // handle empty text before parsing JSON.
                return "";
            }

            @Override
            public String save(String item) {
                // The text passes through unchanged in both directions.
                return item;
            }

            @Override
            public String load(String value) {
                return value;
            }
        });
    }
}

/*
 * Opens the preferences file "com.base.track" asynchronously once and hands out PersistentIdentity
 * objects bound to it by name. initLoader(Context) must run before loadPersistent, which otherwise
 * throws a RuntimeException. Each loadPersistent call builds a new object that shares the static
 * Future, so repeated calls give separate caches over the same stored key.
 */
package com.base.track.storage.presistent.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.track.storage.presistent.LoginId;
import com.base.track.storage.presistent.RemoteSDKConfig;

import java.util.concurrent.Future;

public class PersistentLoader {

    public static Context context;

    public static volatile PersistentLoader instance;

    public static Future<SharedPreferences> storedPreferences;

    public PersistentLoader(Context context) {
        // Keeps the application context, so the static field does not retain the Context that was
        // passed in.
        PersistentLoader.context = context.getApplicationContext();
        SharedPreferencesLoader prefsLoader = new SharedPreferencesLoader();
        storedPreferences = prefsLoader.loadPreferences(context, "com.base.track");
    }
    public static PersistentLoader initLoader(Context context){
        // The first call creates the instance; later calls return it and ignore their Context.
        if(null == instance){
            instance = new PersistentLoader(context);
        }
        return instance;
    }

    public static PersistentIdentity loadPersistent(String persistentName) {
        if(null == instance){
            throw new RuntimeException("you should call 'PersistentLoader.initLoader(Context)' first");
        }
        PersistentIdentity  persistentIdentity = null;
        if(!TextUtils.isEmpty(persistentName)){
            // Only "TRACK_CONFIG" and "LOGINID" are known; any other name, or a null or empty one,
            // returns null.
            switch (persistentName){
                case "TRACK_CONFIG":
                    persistentIdentity = new RemoteSDKConfig(storedPreferences);
                    break;
                case "LOGINID":
                    persistentIdentity = new LoginId(storedPreferences);
                    break;
            }
        }

        return persistentIdentity;

    }




}

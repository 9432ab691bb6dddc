/*
 * Stores and reads string values through the shared CacheManager, using one lazily created
 * instance. Writes are skipped when the key or value is empty. Reads return an empty string for an
 * empty key. The fixed key "apple_config" has its own save and read pair, and saveKeyAsValue
 * stores a key as its own value.
 */
package com.calvalio.base.db;

import android.text.TextUtils;

import unnamed.CacheManager;

public class AppleConfigCache {
    public static AppleConfigCache instance;
    public static AppleConfigCache getInstance(){
        if (instance == null) {
            synchronized (AppleConfigCache.class) {
                if (instance == null) {
                    instance = new AppleConfigCache();
                }
            }
        }
        return instance;
    }

    public void saveValue(String key, String value){
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            CacheManager.getInstance().put(key, value, -1L, null);
        }
    }

    public String  getValue(String key){
        // An empty key never reaches CacheManager; any other key returns whatever CacheManager.get
        // gives back, with no empty check.
        return TextUtils.isEmpty(key) ? "" : CacheManager.getInstance().get(key, String.class);
    }

    public boolean hasValue(String key){
        // False for an empty key; otherwise true only when the cached string is non-empty.
        return TextUtils.isEmpty(key)?false:!TextUtils.isEmpty(CacheManager.getInstance().get(key, String.class));
    }

    // save the apple_config value
    public void saveAppleConfig(String value) {
        if (!TextUtils.isEmpty(value)) {
            CacheManager.getInstance().put("apple_config", value, -1L, null);
        }
    }


    public void saveKeyAsValue(String key) {
        if (!TextUtils.isEmpty(key)) {
            CacheManager.getInstance().put(key, key, -1L, null);
        }
    }
    // read the apple_config value
    public String getAppleConfig() {
        // Unlike getValue, this passes CacheManager's result straight through.
        return CacheManager.getInstance().get("apple_config", String.class);
    }
}

/*
 * Loads the CDN config and the SDK config. Each one first applies any copy cached under "cdn_s" or
 * "config_s", so settings are in place before the network answers. It then requests fresh data. A
 * fresh body is parsed and applied, and only then saved to the cache. If parsing or applying
 * throws, or the request fails, the cached copy is applied again. Completion callbacks are
 * signalled from onComplete, which the request classes call after either result.
 */
package com.calvalio.config.interfaces;

import android.text.TextUtils;

import com.calvalio.base.AppConfig;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.CDNResModel;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.mvp.PresenterCallback;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载CDN与SDK配置，请求失败时使用缓存
 */
public class ConfigLoader {
    
    /**
     * The callback goes into every applyCdnConfig call. The completion may be null; when set, it
     * gets onSuccess("") once the request ends, whether it succeeded or failed.
     */
    public static void loadCdnWithCallbacks(final ResultCallback callback, final ResultCallback completion) {
        try {
            // The cached read is wrapped in a try, so a corrupt cached value cannot stop the
            // network request below from being made.
            String strCdnConfig = AppleConfigCache.getInstance().getValue("cdn_s");
            if (!TextUtils.isEmpty(strCdnConfig)) {
                CDNResModel cdnResModel = new JSON().fromJson(strCdnConfig, CDNResModel.class);
                AppConfig.getInstance().applyCdnConfig(cdnResModel, callback);
            }
        } catch (Throwable e) {
        }
        // No request parameters are sent for the CDN config, so the map is empty.
        Map<String, Object> tmpJSON = new HashMap<>();
        ConfigEndpointInterface config = new ConfigEndpointInterface();
        config.requestEndpoints(tmpJSON, new PresenterCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    CDNResModel cdnResModel = new JSON().fromJson(data, CDNResModel.class);
                    AppConfig.getInstance().applyCdnConfig(cdnResModel, callback);
                    
                    // Saving comes after parsing and applying, so a body that fails either step
                    // never replaces the cached copy.
                    AppleConfigCache.getInstance().saveValue("cdn_s", data);
                    
                } catch (Throwable e) {
                    // The catch covers exceptions from both fromJson and applyCdnConfig, and falls
                    // back to the last saved body.
                    String value = AppleConfigCache.getInstance().getValue("cdn_s");
                    if (!TextUtils.isEmpty(value)) {
                        // When the cache is empty nothing is applied here, and whatever state the
                        // earlier steps left stays in place.
                        CDNResModel cdnResModel = new JSON().fromJson(value, CDNResModel.class);
                        AppConfig.getInstance().applyCdnConfig(cdnResModel, callback);
                    }
                    
                }
            }
            
            @Override
            public void onFailure(String data, int errorCode) {
                
                // On failure, the cached copy applied before the request is applied a second time.
                String value = AppleConfigCache.getInstance().getValue("cdn_s");
                if (!TextUtils.isEmpty(value)) {
                    CDNResModel cdnResModel = new JSON().fromJson(value, CDNResModel.class);
                    AppConfig.getInstance().applyCdnConfig(cdnResModel, callback);
                }
            }
            
            @Override
            public void onComplete() {
                // This fires after both onSuccess and onFailure, so the completion is signalled
                // whether the config came from the network or from the cache.
                if(completion != null) {
                    completion.onSuccess("");
                }
            }
        });
        
    }
    
    /**
     * Follows the same steps as loadCdnWithCallbacks, but passes null to applyCdnConfig and leaves
     * onComplete empty, so the caller gets no signal.
     */
    public static void loadCdn() {
        
        try {
            String strCdnConfig = AppleConfigCache.getInstance().getValue("cdn_s");
            if (!TextUtils.isEmpty(strCdnConfig)) {
                CDNResModel cdnResModel = new JSON().fromJson(strCdnConfig, CDNResModel.class);
                AppConfig.getInstance().applyCdnConfig(cdnResModel, null);
            }
        } catch (Throwable e) {
        }
        Map<String, Object> tmpJSON = new HashMap<>();
        ConfigEndpointInterface config = new ConfigEndpointInterface();
        config.requestEndpoints(tmpJSON, new PresenterCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    CDNResModel cdnResModel = new JSON().fromJson(data, CDNResModel.class);
                    AppConfig.getInstance().applyCdnConfig(cdnResModel, null);
                    
                    AppleConfigCache.getInstance().saveValue("cdn_s", data);
                    
                } catch (Throwable e) {
                    String value = AppleConfigCache.getInstance().getValue("cdn_s");
                    if (!TextUtils.isEmpty(value)) {
                        CDNResModel cdnResModel = new JSON().fromJson(value, CDNResModel.class);
                        AppConfig.getInstance().applyCdnConfig(cdnResModel, null);
                    }
                    
                }
            }
            
            @Override
            public void onFailure(String data, int errorCode) {
                
                String value = AppleConfigCache.getInstance().getValue("cdn_s");
                if (!TextUtils.isEmpty(value)) {
                    CDNResModel cdnResModel = new JSON().fromJson(value, CDNResModel.class);
                    AppConfig.getInstance().applyCdnConfig(cdnResModel, null);
                }
                
            }
            
            @Override
            public void onComplete() {
            
            }
        });
        
    }
    
    /**
     * The callback may be null; when set, it gets onSuccess("") once the config request ends,
     * whatever the outcome.
     */
    public static void loadConfig(final ResultCallback callback) {
        try {
            String strConfig = AppleConfigCache.getInstance().getValue("config_s");
            if (!TextUtils.isEmpty(strConfig)) {
                ConfigResModel configModel = new JSON().fromJson(strConfig, ConfigResModel.class);
                SdkConfigManager.getInstance().applyConfig(configModel);
            }
        } catch (Throwable e) {
        
        }
        Map<String, Object> tmpJSON = new HashMap<>();
        // The request body holds only one entry: version set to "3".
        tmpJSON.put("version", "3");
        ConfigLinesInterface config = new ConfigLinesInterface();
        config.requestConfigLines(tmpJSON, new PresenterCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    ConfigResModel configModel = new JSON().fromJson(data, ConfigResModel.class);
                    
                    // A body that parses but carries any code other than "0" is neither applied
                    // nor cached. It does not trigger the cache fallback either, so the copy
                    // applied before the request stays in effect.
                    if (TextUtils.equals("0", configModel.code)) {
                        SdkConfigManager.getInstance().applyConfig(configModel);
                        AppleConfigCache.getInstance().saveValue("config_s", data);
                    }
                } catch (Throwable e) {
                    // This runs only when parsing, the code check or applyConfig throws. In that
                    // case the last saved config_s body is applied again.
                    String value = AppleConfigCache.getInstance().getValue("config_s");
                    if (!TextUtils.isEmpty(value)) {
                        ConfigResModel model = new JSON().fromJson(value, ConfigResModel.class);
                        SdkConfigManager.getInstance().applyConfig(model);
                    }
                    
                }
            }
            
            @Override
            public void onFailure(String data, int errorCode) {
                
                // When the cache is empty, a failed request leaves the SDK config unchanged.
                String value = AppleConfigCache.getInstance().getValue("config_s");
                if (!TextUtils.isEmpty(value)) {
                    ConfigResModel model = new JSON().fromJson(value, ConfigResModel.class);
                    SdkConfigManager.getInstance().applyConfig(model);
                }
            }
            
            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onSuccess("");
                }
                
            }
        });
    }
    
}

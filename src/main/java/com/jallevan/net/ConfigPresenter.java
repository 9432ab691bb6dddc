/*
 * Loads the SDK configuration, applying the cached JSON under "config_s" first and then requesting
 * ConfigConstant.CONFIG with version "3". A reply with code "0" is applied and replaces the cache.
 * A parse failure or a network failure applies the cache again. Once ConfigModel reports
 * completion, the caller's callback gets onSuccess with an empty string, whatever the outcome.
 */
package com.jallevan.net;

import android.text.TextUtils;

import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.mvp.RequestListener;
import com.jallevan.model.ConfigModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class ConfigPresenter {

    /**
     * The cached config is applied in the same call, before the request is sent, so settings from
     * the last success are in force while the network call runs.
     */
    public static void getConfig(ResultCallback callback) {

        try {
            //优先回调缓存
            String cacheConfig = AppleConfigCache.getInstance().getValue("config_s");
            if (!TextUtils.isEmpty(cacheConfig)) {
                ConfigResModel configResModel = new JSON().fromJson(cacheConfig, ConfigResModel.class);
                SdkConfigManager.getInstance().applyConfig(configResModel);
            }
        } catch (Throwable e) {
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // Only version is sent from here; the interceptor adds the timestamp, the domain, the
        // shared fields and the signature.
        params.put("version","3");

        new ConfigModel().execute(ConfigConstant.CONFIG, params, new RequestListener<String>() {

            @Override
            public void onSuccess(String data) {
                // Parsing the JSON, or reading code on a null model, can throw; either one leads
                // to the cache being applied again below.
                try{
                    ConfigResModel configResModel = new JSON().fromJson(data, ConfigResModel.class);
                    // A reply with any code other than "0" is neither applied nor cached, and the
                    // cache is not applied again, so the settings already in force stay.
                    if(TextUtils.equals("0",configResModel.code)){
                        SdkConfigManager.getInstance().applyConfig(configResModel);
                        AppleConfigCache.getInstance().saveValue("config_s", data);
                    }
                }catch (Throwable throwable){
                    //尝试回调缓存
                    String cacheConfig = AppleConfigCache.getInstance().getValue("config_s");
                    if (!TextUtils.isEmpty(cacheConfig)) {
                        ConfigResModel configResModel = new JSON().fromJson(cacheConfig, ConfigResModel.class);
                        SdkConfigManager.getInstance().applyConfig(configResModel);
                    }
                }
            }

            @Override
            public void onFailure(String message, int code) {
                //尝试回调缓存
                String cacheConfig = AppleConfigCache.getInstance().getValue("config_s");
                // Applies the cache a second time after it was already applied at the start, so a
                // failed request leaves the cached config in force.
                if (!TextUtils.isEmpty(cacheConfig)) {
                    ConfigResModel configResModel = new JSON().fromJson(cacheConfig, ConfigResModel.class);
                    SdkConfigManager.getInstance().applyConfig(configResModel);
                }
            }

            // Runs on failure as well, so onSuccess("") here means only that the fetch finished,
            // not that it succeeded.
            @Override
            public void onComplete() {
                //请求结束后回调
                if(callback != null){
                    callback.onSuccess("");
                }
            }
        });
    }


}

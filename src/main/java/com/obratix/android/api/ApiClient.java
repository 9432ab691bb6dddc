/*
 * Static helpers around SdkConfig and BiliApiClient. prepare reloads cached config state from
 * files, fetchFreeUrl builds, signs and sends a getFreeUrl request, and a shared ConfigUpdater
 * pushes server-sent config into the SdkConfig singleton.
 */
package com.obratix.android.api;

import android.app.Activity;

import com.obratix.android.core.BiliApiClient;
import com.obratix.android.model.FreeFlowResult;

import java.util.Map;

import org.json.JSONObject;

/**
 * Config upkeep and the free-traffic lookup of the app-api hosts.
 */
public class ApiClient {

    /** Applies a config the server sent with an error (code 600000). */
    public static class ConfigUpdater {
        /**
         * A null json is ignored, and the current config stays in place.
         */
        public void updateConfig(JSONObject json) {
            if (json != null) {
                SdkConfig.getInstance().applyConfig(json);
            }
        }
    }

    /**
     * One shared instance; because the field is public and not final, any caller can read or
     * replace it.
     */
    public static ConfigUpdater config = new ConfigUpdater();

    /** Brings back the config cached by an earlier launch; no request is made. */
    public static void prepare(Activity activity) throws ObraTixExceptionCode {
        // A null activity fails with code -10002 before any file is read.
        if (activity == null) {
            throw new ObraTixExceptionCode(-10002);
        }
        SdkConfig.getInstance().loadConfigFile(activity);
        SdkConfig.getInstance().loadSwitchConfig(activity);
    }

    public static FreeFlowResult fetchFreeUrl(Activity activity, String sdkId, String url, String a, String b)
            throws ObraTixExceptionCode {
        Map<String, String> params = BiliApiClient.baseParams();
        // Null arguments are sent as empty strings, so all four keys are present in the signed
        // map.
        params.put("sdk_id", sdkId == null ? "" : sdkId);
        params.put("url", url == null ? "" : url);
        params.put("game_id", a == null ? "" : a);
        params.put("server_id", b == null ? "" : b);
        // Signing happens after all keys are added, so the signature covers them;
        // ObraTixAuth.parseGetFreeUrlResponse parses the body.
        return new BiliApiClient.ApiCall<>("getFreeUrl", BiliApiClient.sign(params),
                new BiliApiClient.Parser<FreeFlowResult>() {
                    @Override
                    public FreeFlowResult parse(String body) throws ObraTixExceptionCode {
                        return ObraTixAuth.parseGetFreeUrlResponse(body);
                    }
                }).callQuietly();
    }
}

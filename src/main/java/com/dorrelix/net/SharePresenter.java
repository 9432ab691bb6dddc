/*
 * Starts two independent asynchronous fetches and returns at once. The line config request sends
 * version 3, plus is_pre when asked, and a reply with code "0" updates ShareCDNConfig. The share
 * config reply is applied to ShareCDNConfig and its raw text is saved under share_config_s.
 * Network failures and unparsable replies are dropped silently, so any earlier config stays in
 * effect.
 */
package com.dorrelix.net;

import android.text.TextUtils;

import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.mvp.ModelCallback;
import com.dorrelix.model.ConfigModel;
import com.dorrelix.model.ShareConfigModel;
import com.dorrelix.util.SharedPreferencesProvider;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享模块：拉取线路配置和分享配置
 */
public class SharePresenter {

    /**
     * 拉取线路配置，code为"0"时更新分享模块的域名列表
     *
     * @param isPre 是否预发布环境（作为参数上报）
     */
    public static void getCDNConfig(boolean isPre) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", "3");
        // is_pre is added only when true; its absence stands for the normal environment.
        if (isPre) {
            params.put("is_pre", "1");
        }
        new ConfigModel().execute(ShareConstant.CONFIG, params, new ModelCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Any Throwable from parsing or applying is swallowed, so a malformed reply
                    // changes nothing.
                    ConfigResModel configResModel = new JSON().fromJson(result, ConfigResModel.class);
                    if (configResModel != null && TextUtils.equals("0", configResModel.code)) {
                        ShareCDNConfig.shareConfig().setConfig(configResModel);
                    }
                } catch (Throwable ignored) {
                }
            }

            // Failures are ignored with no retry; the module keeps whatever host list it had.
            @Override
            public void onFailure(String msg, int code) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 拉取分享配置，成功后缓存到 share_config_s
     */
    public static void getShareConfig() {
        new ShareConfigModel().execute(new HashMap<String, Object>(), new ModelCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    ShareResModel shareResModel = new JSON().fromJson(result, ShareResModel.class);
                    // Unlike getCDNConfig, code is not checked here, so any reply that parses is
                    // applied and saved.
                    if (shareResModel != null) {
                        ShareCDNConfig.shareConfig().setShareConfig(shareResModel);
                        // The raw reply text is stored rather than a re-serialized model, so a
                        // later read parses exactly what the server sent.
                        SharedPreferencesProvider.getInstance().putString("share_config_s", result);
                    }
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void onFailure(String msg, int code) {
            }

            @Override
            public void onComplete() {
            }
        });
    }
}

/*
 * Holds process-wide network settings: the protocol flag, the connect timeout, the host-switch
 * count, and two ordered host lists (http and https) seeded from the defaults. setConfig applies a
 * server response by storing its protocol flag and moving its comma-separated preferred hosts to
 * the front of each list. currentCommonNetList chooses which list the request models use, and
 * those models call moveToFront again when the client switches lines. The cached share model is
 * set in memory or, failing that, parsed from preferences.
 */
package com.dorrelix.net;

import android.text.TextUtils;

import com.calvalio.base.model.ConfigResModel;
import com.dorrelix.util.SharedPreferencesProvider;

import copy.google.json.JSON;

import java.util.LinkedList;

/**
 * 描述：服务器动态配置，包括默认网络降级域名列表
 */

public class ShareCDNConfig {

    // 默认http降级域名
    public static String[] COMMON_LIST_DEFAULT_HTTP = new String[]{
            "http://p.sdkhost.example",
            "http://line3-login-a.sdkhost.example",
            "http://line3-login-b.sdkhost.example"
    };

    // 默认https降级域名
    public static String[] COMMON_LIST_DEFAULT_HTTPS = new String[]{
            "https://p.sdkhost.example",
            "https://line3-login-a.sdkhost.example",
            "https://line3-login-b.sdkhost.example"
    };

    /**
     * Created lazily by shareConfig(); being public, it can also be replaced directly.
     */
    public static ShareCDNConfig INSTANCE;
    // cdn配置网络协议，"1"为https
    public String configHttps = "1";
    // 配置文件初始化网络请求连接超时(默认5s)
    public int configInitTimeout = 1000 * 5;
    // 配置文件初始化网络请求切换域名次数(默认-1)
    public int configInitSwitchTimes = -1;
    // http_list_default和https_list_default的同步
    public final Object lock = new Object();
    // http降级域名列表
    public LinkedList<String> http_list_default;
    // https降级域名列表
    public LinkedList<String> https_list_default;
    // share模块配置
    public ShareResModel mShareResModel;

    /**
     * The first call builds the instance, and the constructor seeds both host lists from the
     * default arrays.
     */
    public static ShareCDNConfig shareConfig() {
        if (INSTANCE == null) {
            INSTANCE = new ShareCDNConfig();
        }
        return INSTANCE;
    }

    public ShareCDNConfig() {
        // 初始化默认配置
        http_list_default = toLinkedList(COMMON_LIST_DEFAULT_HTTP);
        https_list_default = toLinkedList(COMMON_LIST_DEFAULT_HTTPS);
    }

    /**
     * A null response is ignored. Otherwise config_https is copied even when it is null, and a
     * null flag makes currentCommonNetList select the http list.
     */
    public void setConfig(ConfigResModel res) {
        if (res != null) {
            configHttps = res.config_https;
            // The preferred hosts are moved to the front of the lists, not swapped in: the default
            // hosts stay in the lists behind them.
            updateCommonLists(res.http_list, res.http_lists);
        }
    }

    public void setShareConfig(ShareResModel mShareResModel) {
        if (mShareResModel != null) {
            this.mShareResModel = mShareResModel;
        }
    }

    /**
     * With no model in memory, the JSON stored under "share_config_s" is parsed on every call,
     * because the result is not saved into mShareResModel. An exception while reading or parsing
     * is swallowed, and null is returned.
     */
    public ShareResModel getShareConfig() {
        try {
            if (null == mShareResModel) {
                String shareConfig = SharedPreferencesProvider.getInstance().getString("share_config_s", "");
                return new JSON().fromJson(shareConfig, ShareResModel.class);
            }
        } catch (Exception e) {
            // 忽略错误
        }
        return mShareResModel;
    }

    /**
     * 将逗号分隔的域名移到对应默认列表的最前面
     */
    public final void updateCommonLists(String http_list, String http_lists) {
        if (http_list != null) {
            // split keeps surrounding spaces, so "a, b" yields " b" as a host. Empty pieces such
            // as those in "a,,b" are dropped by toLinkedList.
            String[] split = http_list.split(",");
            LinkedList<String> tempQueue = toLinkedList(split);
            if (tempQueue != null && tempQueue.size() > 0) {
                moveToFront(tempQueue, http_list_default);
            }
        }
        if (http_lists != null) {
            String[] split = http_lists.split(",");
            LinkedList<String> tempQueue = toLinkedList(split);
            if (tempQueue != null && tempQueue.size() > 0) {
                moveToFront(tempQueue, https_list_default);
            }
        }
    }

    /** 获取当前全局的网络列表配置*/
    public LinkedList<String> currentCommonNetList() {
        // Example: if configHttps is "1", the https list is returned. Any other value, including
        // null, gives the http list.
        return TextUtils.equals(configHttps, "1") ? https_list_default : http_list_default;
    }

    /** 获取**初始化**配置网络请求的切域名次数 */
    public int getConfigInitSwitchTimes() {
        return configInitSwitchTimes;
    }

    /** 获取配置文件连接超时 */
    public int getConfigInitTimeout() {
        return configInitTimeout;
    }

    /**
     * Walks orderedQueue from its end and inserts each host at the head, so the head ends up in
     * orderedQueue's order. Example: current [a,b,c] with ordered [c,x] gives x first → [x,a,b,c],
     * then c → [c,x,a,b]. Hosts that were not already present are added.
     */
    public final void moveToFront(LinkedList<String> orderedQueue, LinkedList<String> currentQueue) {
        if (orderedQueue != null && orderedQueue.size() > 0) {
            for (int i = orderedQueue.size() - 1; i >= 0; --i) {
                String host = orderedQueue.get(i);
                if (!TextUtils.isEmpty(host))
                    synchronized (lock) {
                        currentQueue.remove(host);
                        currentQueue.add(0, host);
                    }
            }
        }
    }

    /**
     * Never returns null: a null or empty array yields an empty list, and null or empty entries
     * are skipped.
     */
    public final LinkedList<String> toLinkedList(String[] pool) {
        LinkedList<String> list = new LinkedList<>();
        if (null != pool && pool.length > 0) {
            for (String value : pool) {
                if (value != null && value.length() > 0) {
                    list.add(value);
                }
            }
        }
        return list;
    }

}

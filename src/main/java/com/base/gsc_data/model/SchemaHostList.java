/*
 * Keeps ordered pools of base URLs, split by scheme (http or https) and by task (heartbeat lists
 * versus report-data "free" lists), and hands out the head of the pool that the isHttps toggle
 * selects. Console settings move preferred hosts to the front through prioritizeHosts. A confirmed
 * scheme and host rotate their pool through rotateToHost so that URL becomes the head. httpLists
 * is a flat snapshot of the https and then http heartbeat hosts, and only getConfigSchemaHostList
 * rebuilds it, so later reordering does not reach bestConfigSchemaHost until that method runs
 * again.
 */
package com.base.gsc_data.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

public class SchemaHostList {

    /**
     * Only setHttpsToggle changes this; it picks the https lists in bestSchemaHost, getSchema,
     * getSchemaHostList and getSchemaFreeHostList.
     */
    public boolean isHttps = true;//控制台控制是否走https
    /**
     * Snapshot of httpsList followed by httpList, refilled in place by getConfigSchemaHostList.
     */
    public ArrayList<String> httpLists = new ArrayList<>();
    public LinkedList<String> httpList = new LinkedList<>();//http前缀的域名列表
    public LinkedList<String> httpsList = new LinkedList<>();//https前缀的域名列表
    /**
     * Report-data pools used when the task type is TYPE_REPORT_DATA; they are filled in the
     * constructor.
     */
    public LinkedList<String> httpFreeList;
    public LinkedList<String> httpsFreeList;

    public static final int TYPE_HEART_BEAT = 0;//心跳
    public static final int TYPE_REPORT_DATA = 1;//数据上报

    /**
     * Copies each array in its given order, so element 0 of each array starts as the best host of
     * its pool; a null array makes Arrays.asList throw NullPointerException. The last call fills
     * httpLists.
     */
    public SchemaHostList(String[] httpHost, String[] httpsHost, String[] httpFreeHost, String[] httpsFreeHost) {
        httpList.addAll(Arrays.asList(httpHost));
        httpsList.addAll(Arrays.asList(httpsHost));
        httpFreeList = new LinkedList<>();
        httpsFreeList = new LinkedList<>();
        httpFreeList.addAll(Arrays.asList(httpFreeHost));
        httpsFreeList.addAll(Arrays.asList(httpsFreeHost));
        getConfigSchemaHostList();
    }

    /**
     * Description:控制台设置host进行http的列表
     *
     * @param httpHostList 设置的域名列表，应用对这个列表进行优先排列
     * @param type         任务类型
     */
    public synchronized SchemaHostList setHttpList(String httpHostList, int type) {
        // Any type other than the two constants leaves every list unchanged; returning this allows
        // chained calls.
        switch (type) {
            case TYPE_HEART_BEAT:
                prioritizeHosts(httpList, httpHostList);
                break;
            case TYPE_REPORT_DATA:
                prioritizeHosts(httpFreeList, httpHostList);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Description:控制台设置host进行https的列表
     *
     * @param httpsHostList 设置的域名列表，应用对这个列表进行优先排列
     * @param type          任务类型
     */
    public synchronized SchemaHostList setHttpsList(String httpsHostList, int type) {
        switch (type) {
            case TYPE_HEART_BEAT:
                prioritizeHosts(httpsList, httpsHostList);
                break;
            case TYPE_REPORT_DATA:
                prioritizeHosts(httpsFreeList, httpsHostList);
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Walks the comma-separated hosts from last to first and pushes each one to the front, so the
     * result starts in the string's own order. Example: [a,b,c] with "c,x" becomes [x,a,b,c] and
     * then [c,x,a,b]. Hosts not already present are inserted, so the list can grow. Parts are not
     * trimmed, so " b" differs from "b". A null string throws, and an empty string prepends one
     * empty entry.
     */
    public final void prioritizeHosts(LinkedList<String> hostsList, String preferredHosts) {
        String[] hostsArr = preferredHosts.split(",");
        for (int i = hostsArr.length - 1; i >= 0; i--) {
            String url = hostsArr[i];
            if (hostsList.contains(url)) {
                hostsList.remove(url);
            }
            hostsList.addFirst(url);
        }
    }

    /**
     * Description:控制台设置是否走https
     *
     * @param isHttpsToggle 0：不走
     */
    public synchronized void setHttpsToggle(final int isHttpsToggle) {
        // Only the value 1 turns https on; every other value turns it off.
        isHttps = (isHttpsToggle == 1);
    }

    /**
     * Description:策略排序
     *
     * @param schema   调度算法产生的链接的协议震
     * @param realHost 调用api，回调中返回的已经确定好的真实的局名字
     */
    public synchronized void sortSchemaHosts(String schema, String realHost) {
        // Empty input leaves the lists untouched. The pool is chosen case-insensitively, but the
        // URL compared keeps the caller's casing.
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(realHost)) {
            return;
        }
        LinkedList<String> temp = null;
        String httpBaseUrl = schema + "://" + realHost;
        // A scheme other than http or https leaves temp null, and rotateToHost then does nothing.
        if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "http")) {
            temp = httpList;
        } else if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "https")) {
            temp = httpsList;
        }
        rotateToHost(temp, httpBaseUrl);
    }

    /**
     * Description:数据上报策略排序
     *
     * @param schemaType 协议
     * @param realHost   返回的真实域名
     */
    public synchronized void sortSchemaFreeHosts(String schemaType, String realHost) {
        if (TextUtils.isEmpty(schemaType) || TextUtils.isEmpty(realHost)) {
            return;
        }
        LinkedList<String> temp = null;
        String httpFreeBaseUrl = schemaType + "://" + realHost;
        if (TextUtils.equals(schemaType.toLowerCase(Locale.getDefault()), "http")) {
            temp = httpFreeList;
        } else if (TextUtils.equals(schemaType.toLowerCase(Locale.getDefault()), "https")) {
            temp = httpsFreeList;
        }
        rotateToHost(temp, httpFreeBaseUrl);
    }

    /**
     * Moves the head to the tail at most size times, stopping once the head equals targetUrl, so
     * the cyclic order is kept. Example: [a,b,c] with target c gives [b,c,a], then [c,a,b], then
     * stops. If the target is absent, a full turn restores the original order. An empty list skips
     * the loop, so getFirst never runs on it.
     */
    public final void rotateToHost(LinkedList<String> hostList, String targetUrl) {
        if (hostList != null) {
            int total = hostList.size();
            for (int i = 0; i < total; i++) {
                String current = hostList.getFirst();
                if (TextUtils.equals(current, targetUrl)) {
                    // 已经移到队头
                    break;
                } else {
                    // 不是目标就移到队尾
                    hostList.addLast(current);
                    hostList.removeFirst();
                }
            }
        }
    }

    /**
     * Description：控制台获取最优的Schema和Host组合
     */
    public synchronized String bestConfigSchemaHost() {
        // Returns an empty string when the snapshot holds nothing.
        return (httpLists != null && httpLists.size() > 0) ? httpLists.get(0) : "";
    }

    /**
     * Description：控制台获取最优的Schema和Host组合 区分数据上报
     *
     * @param type 任务type 心跳 or 数据上报
     */
    public synchronized String bestSchemaHost(int type) {

        // get(0) throws IndexOutOfBoundsException if the selected pool is empty; every type except
        // TYPE_REPORT_DATA uses the heartbeat pools.
        if (type == TYPE_REPORT_DATA) {
            return isHttps ? httpsFreeList.get(0) : httpFreeList.get(0);
        } else {
            return isHttps ? httpsList.get(0) : httpList.get(0);
        }
    }

    /**
     * Description：获取配置的schema和host的组合
     */
    public synchronized ArrayList<String> getConfigSchemaHostList() {

        // Refills and returns the same field instance, so a list that a caller received earlier
        // changes with it.
        httpLists.clear();
        if (httpsList != null && httpsList.size() > 0) {
            httpLists.addAll(httpsList);
        }
        if (httpList != null && httpList.size() > 0) {
            httpLists.addAll(httpList);
        }
        return httpLists;
    }

    /**
     * Description: 用传入的连接去获取一个实际是http或者是https的连接
     */
    public synchronized String getSchema(String httpBaseUrl, String httpsBaseUrl) {
        return isHttps ? httpsBaseUrl : httpBaseUrl;
    }

    /**
     * Description:获取配置的Host的组合
     */
    public synchronized ArrayList<String> getSchemaHostList() {
        // Returns copies, so callers cannot reorder the internal pools.
        return isHttps ? new ArrayList<>(httpsList) : new ArrayList<>(httpList);
    }

    /**
     * Description:获取配置的Host的组合
     */
    public synchronized ArrayList<String> getSchemaFreeHostList() {
        return isHttps ? new ArrayList<>(httpsFreeList) : new ArrayList<>(httpFreeList);
    }

}

/*
 * Holds the state of one HTTP call and drives it through host switching. Subclasses supply the
 * method, body and OkHttp request, while execute checks the current URL, builds the call on a
 * client fetched by httpClientTag and hands the result to RequestCallback. Failures from a bad URL
 * or from RequestCallback come back to retryOrFail. It either rotates the hosts list, probes the
 * new host and calls execute again, or reports the final error on the main thread. switchCount,
 * currentUrl, hosts and params carry over from one attempt to the next.
 */
package com.http.lib.request;

import com.http.lib.exception.HttpException;
import com.http.lib.model.HttpMethod;
import com.http.lib.model.SwitchState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import unnamed.HttpClientManager;
import unnamed.HttpUtils;
import unnamed.ParamsProvider;
import unnamed.ResponseCallback;
import unnamed.StringResponseConverter;
import unnamed.UrlChecker;

/**
 * <p>网络请求的基类</p>
 */
public abstract class Request implements Serializable{

    public static final long serialVersionUID = -7174118653689916252L;

    /**
     * Transient fields are not serialized. After deserialization they hold Java defaults:
     * maxSwitchTimes and switchCount are 0, and notifyStart and alreadyEncoded are false rather
     * than their initial values.
     */
    public transient RequestBody requestBody;

    public transient Object tag;//为请求指定一个tag

    public Map<String, Object> params = new HashMap<String, Object>();//请求参数
    public Map<String, String> headers = new HashMap<String, String>();//请求的请求头

    public String currentUrl;

    /**
     * The constructors make currentUrl the head of this list, and switchDomain keeps it there by
     * rotating the list.
     */
    public List<String> hosts = new ArrayList<>();

    public transient String requestPath;

    public transient String probePath;//探测路径，域名切换

    public transient int maxSwitchTimes = 0;//域名切换次数设置为0表示不切换

    public String httpClientTag;//获取OkHttpClient的KEY

    /**
     * It is raised only in retryOrFail and never reset, so a reused instance starts with its
     * earlier count.
     */
    public transient int switchCount = 0;//当前域名切换次数

    public transient long timeout;//超时时间设置

    public transient boolean notifyStart = true;//是否回调onStart

    public transient boolean alreadyEncoded = true;



    /**
     * A single host means setMaxSwitchTimes is not called, so maxSwitchTimes stays 0 and failures
     * are reported without switching.
     */
    public Request(String url) {
        hosts.add(url);
        currentUrl = url;
    }

    public Request tag(Object tag){
        this.tag = tag;
        return this;
    }

    public Request(String... url) {
        // A null or empty array leaves hosts empty and currentUrl null. The array is copied into a
        // new ArrayList because switchDomain must add and remove, which the fixed-size
        // Arrays.asList view does not allow.
        if(url!=null&&url.length>=1){
            hosts = copyHosts(Arrays.asList(url));
            currentUrl = url[0];
            setMaxSwitchTimes(-1);//默认为url集合的长度减1
        }
    }

    public Request(int maxSwitchTimes, String... url) {
        if(url!=null&&url.length>=1){
            hosts = copyHosts(Arrays.asList(url));
            currentUrl = url[0];
            setMaxSwitchTimes(maxSwitchTimes);//由外部限制最大切换次数
        }
    }

    /**
     * The list is copied, so rotating hosts never changes the caller's list.
     */
    public Request(List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            hosts = copyHosts(urls);
            currentUrl = hosts.get(0);
            setMaxSwitchTimes(-1);//默认为url集合的长度减1
        }
    }

    public Request(int maxSwitchTimes, List<String> urls){
        if (urls != null && !urls.isEmpty()) {
            hosts = copyHosts(urls);
            currentUrl = hosts.get(0);
            setMaxSwitchTimes(maxSwitchTimes);//由外部限制最大切换次数
        }
    }

    public Request setRequestBody(RequestBody requestBody){
        this.requestBody = requestBody;
        return this;
    }

    public abstract okhttp3.Request buildRequest(RequestBody requestBody);

    public abstract RequestBody getRequestBody();

    public abstract HttpMethod getMethod();

    public Request isMultipart(boolean multiPart){

        return this;
    }

    public void isNeedSign(boolean isNeedSign) {

    }

    public Request setRequestPath(String requestPath){
        this.requestPath = requestPath;
        return this;
    }

    public Request setProbePath(String probePath) {
        this.probePath = probePath;
        return this;
    }

    public Request setAlreadyEncoded(boolean alreadyEncoded){
        this.alreadyEncoded = alreadyEncoded;
        return this;
    }

    /**
     * 域名切换总次数，默认为0，表示不切换
     * 小于0时为url集合的长度减1;
     * 大于0时若大于url集合长度*3,则等于总次数为url集合长度*3,否则,最大切换次数为参数传入的次数
     */
    public Request setMaxSwitchTimes(int maxSwitchTimes){
        // With three hosts, -1 gives 2 switches, 20 is capped at 9 and 5 stays 5. A value of 0, or
        // a single host, leaves the current value, which is 0 unless it was set earlier.
        if(maxSwitchTimes<0){
            if(!currentUrl.isEmpty()&&hosts.size()>1){
                this.maxSwitchTimes = hosts.size()-1;
            }
        }else if(maxSwitchTimes>0){
            if(!currentUrl.isEmpty()&&hosts.size()>1){
                //最大切换次数不超过总域名数量的3倍
                this.maxSwitchTimes = Math.min(maxSwitchTimes, hosts.size() * 3);
            }
        }
        return this;
    }

    /**
     * 设置获取OkHttpClient所用的标识
     */
    public Request setHttpClientTag(String httpClientTag){
        this.httpClientTag = httpClientTag;
        return this;
    }

    /**
     * 超时时间(秒)，小于等于0时使用默认的5秒
     */
    public Request setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 刷新和域名相关的参数
     */
    public final void refreshDomainInfo() {
        putDomainInfo();
    }

    /**
     * 补充和域名相关的字段
     */
    public final void putDomainInfo(){
        // original_domain is written only on the first call, so it keeps the host in use then,
        // while domain_switch_count is refreshed on every attempt; removeAllParams clears both.
        if (!params.containsKey("original_domain")){
            params.put("original_domain", currentUrl);//记录原始域名
        }
        params.put("domain_switch_count",switchCount);//域名切换的次数
    }

    /**
     * 切换域名
     */
    public final void switchDomain(){
        try {
            // As an example, hosts [a, b, c] with current a becomes [b, c, a] with current b, so
            // repeated switches cycle through every host. Any exception here is swallowed and
            // leaves currentUrl as it was.
            hosts.add(currentUrl);//将失效地址添加到末尾
            hosts.remove(0);      //移除集合头部
            currentUrl = hosts.get(0);
        } catch (Exception ignore) {

        }
    }


    /**
     * 异步请求
     * @param responseCallback 结果回调
     */
    public void execute(final ResponseCallback responseCallback) {

        // A URL that fails the check still reports onStart and then goes through retryOrFail, so
        // an invalid host can be skipped by switching, just like a network failure.
        Exception e = HttpUtils.checkUrl(currentUrl);
        if (e != null) {
            if (notifyStart){
                HttpUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onStart();//开始请求
                    }
                });

            }
            retryOrFail(null, responseCallback, new HttpException(e, "unexpected url:" + currentUrl));
            return;
        }

        // Domain info is added before getRequestBody and buildRequest run, so the form body or
        // query string built next includes it; this happens only for StringResponseConverter
        // callbacks.
        if (responseCallback instanceof StringResponseConverter) refreshDomainInfo();
        RequestBody requestBody = getRequestBody();
        final okhttp3.Request okRequest = buildRequest(requestBody);

        if (notifyStart){
            HttpUtils.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    responseCallback.onStart();//开始请求
                }
            });

        }

        HttpClientManager manager = HttpClientManager.getInstance();
        OkHttpClient httpClient = manager.getClient(httpClientTag);

        // Each attempt gets a client derived from the shared one, with the same value applied to
        // the connect, read and write timeouts.
        OkHttpClient hClient = httpClient.newBuilder().connectTimeout(timeout > 0 ? timeout : 5, TimeUnit.SECONDS)
                .readTimeout(timeout > 0 ? timeout : 5, TimeUnit.SECONDS)
                .writeTimeout(timeout > 0 ? timeout : 5, TimeUnit.SECONDS)
        .build();
        // The callback keeps this instance so that failures can return to retryOrFail.
        hClient.newCall(okRequest).enqueue(new RequestCallback(this,responseCallback,okRequest));

    }

    /**
     * Returns a new ArrayList, so the list can grow and shrink during switching without touching
     * the source.
     */
    public final List<String> copyHosts(List<String> hosts) {
        return new ArrayList<String>(hosts);
    }

    /**
     * 清除所有头部请求信息
     */
    public Request removeAllHeaders() {
        headers.clear();
        return this;
    }

    /**
     * 清除所有参数信息
     */

    public Request removeAllParams() {
        params.clear();
        return this;
    }

    /**
     * 移除指定头部请求信息
     *
     * @param key 请求信息Key
     */
    public Request removeHeader(String key) {
        headers.remove(key);
        return this;
    }

    /**
     * 移除指定参数信息
     *
     * @param key 参数Key
     */
    public Request removeParams(String key) {
        params.remove(key);
        return this;
    }

    /**
     * 添加基本键值对头部请求信息(String,String)
     *
     * @param key   头部键
     * @param value 头部值
     */
    public Request setHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /**
     * 添加多个键值对头部请求信息
     *
     * @param headers 请求头部键值对(Map集合)
     */
    public Request setHeaders(Map<String, String> headers) {
        // Existing keys are overwritten and other headers are kept.
        this.headers.putAll(headers);
        return this;
    }

    /**
     * 添加多个实现ParamsProvider接口对象的头部信息
     *
     * @param headerProvider ParamsProvider头部实现类
     */
    public Request setHeaders(ParamsProvider headerProvider) {
        headers.putAll(headerProvider.getParams());
        return this;
    }
    public Request setParams(String key, Boolean param){
        this.params.put(key, param);
        return this;
    }

    public Request setParams(String key, Long param){
        this.params.put(key, param);
        return this;
    }
    public Request setParams(String key, Integer param){
        this.params.put(key, param);
        return this;
    }
    public Request setParams(String key, Float param){
        this.params.put(key, param);
        return this;
    }

    public Request setParams(String key, Double param){
        this.params.put(key, param);
        return this;
    }

    /**
     * 添加基本键值对参数请求信息(String,String)
     *
     * @param key   参数键
     * @param value 参数值
     */
    public Request setParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * 添加多个键值对参数请求信息
     *
     * @param params 请求参数键值对(Map集合)
     */
    public Request setParams(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public void setUnSignParams(String... acceptedParams) {
        if (acceptedParams != null && acceptedParams.length > 0) {
            List<String> paramsArray = Arrays.asList(acceptedParams);
        }
    }

    /**
     * Returns the live list, so the callback sees the rotated order rather than a copy.
     */
    public static List getHosts(Request request) {
        return request.hosts;
    }

    public static SwitchState getSwitchState(Request request, boolean isSuccess) {
        return request.computeSwitchState(isSuccess);
    }
    /**
     * A success after one switch gives SWITCHED, a success with switchCount 0 gives NO_SWITCH, and
     * any failure gives ALL_FAILED whatever the count.
     */
    public final SwitchState computeSwitchState(boolean isSuccess) {
        SwitchState state = SwitchState.SWITCHED;//默认:发生了切换，但是成功了
        //特殊:没发生切换，并一次成功，则更新
        if (isSuccess && switchCount < 1){
            state = SwitchState.NO_SWITCH;
        }else if (isSuccess){//其他情况下成功了
            state = SwitchState.SWITCHED;
        }else {
            state = SwitchState.ALL_FAILED;
        }
        return state;
    }
    public final void retryOrFail(final okhttp3.Request okRequest, final ResponseCallback responseCallback, final HttpException httpException) {
        // With three hosts and the default limit of 2, the first failure moves to host b and the
        // second to host c. The third finds switchCount equal to the limit and reports the error.
        if (maxSwitchTimes >= 1 && switchCount < maxSwitchTimes) {//未超过域名允许切换次数
            switchCount += 1;
            // Retries reuse this instance, so onStart is not sent again.
            notifyStart = false;
            switchDomain();//先探测新域名是否可用，可用则重试请求;不可用则再次切换域名
            // The new host is probed first. A failed probe counts as another failure and recurses
            // into retryOrFail, using up another switch without sending the request.
            UrlChecker checker = new UrlChecker(currentUrl, probePath);
            checker.setCallback(new UrlChecker.ResultCallback() {
                @Override
                public void onResult(boolean checked) {
                    if (checked) {
                        execute(responseCallback);
                    } else {
                        Request.failRequest(Request.this, okRequest, responseCallback,httpException);
                    }
                }
            }).check();
        } else {
            // On final failure the three callbacks run in this order on the main thread, with
            // ALL_FAILED as the switch state.
            HttpUtils.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    responseCallback.onError(okRequest, httpException);
                    responseCallback.switchLines(Request.getHosts(Request.this), Request.getSwitchState(Request.this,false));
                    responseCallback.onFinish();
                }
            });

        }
    }


    /**
     * Static entry used by RequestCallback and the probe callback to reach retryOrFail.
     */
    public static void failRequest(Request request, okhttp3.Request okRequest, ResponseCallback responseCallback, HttpException httpException) {
        request.retryOrFail(okRequest,responseCallback,httpException);
    }

}

/*
 * Collects the request paths the client calls as public static strings and offers five static
 * helpers that send them. Each helper builds a request through an AppContext factory, sets the
 * path, replaces the User-Agent with one fixed value, attaches the parameter map and hands the
 * callback to execute. The helpers differ only in how the target is chosen: by server name, by a
 * plain host list, or by a host list built with forSwitchingHosts, optionally with a probe path or
 * a timeout and switch limit. No helper returns anything, so outcomes reach the caller only
 * through the callback.
 */
package com.calvalio.base.interfaces;

import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.ResponseCallback;

/**
 * 所有 HTTP 请求端点集中管理
 */
public class ApiEndpoints {

    /**
     * These fields are static but not final, so any code can reassign one and every later reader
     * sees the new value. All of them except staticHost hold a path beginning with a slash, meant
     * as the path argument of the helpers below.
     */
    public static String queryPayOrderPath = "/api/client/query_pay_order";
    //订阅恢复订单
    public static String resumePurchasePath = "/api/client/v2/purchase/resume";
    public static String paypalVerifyPath= "/api/client/paypal_verify";
    public static String tokenRenewalPath = "/api/external/token.renewal/v3";
    public static String notifyZonePath = "/api/client/notify.zone";
    public static String createRolePath = "/api/client/createrole";
    public static String activatePath = "/api/client/activate";
    public static String configPath = "/api/config";
    public static String freeFlowUrlPath = "/api/free_flow/unicom/product/get_free_url";
    /**
     * This and dataSdkHotConfigPath name .json files under /gamesdk, not /api endpoints.
     */
    public static String sdkHotConfigV2Path = "/gamesdk/sdkHotConfig_v2.json";
    public static String noticeListPath = "/api/client/notice.list";
    public static String countryListPath ="/api/client/country.list";

    public static String resetMsgCheckPath="/api/external/reset/msg/check/v3";
    /**
     * This is the only field holding a scheme and host instead of a path starting with a slash.
     */
    public static String staticHost = "https://static.gamesdk.example";
    public static String otpSendPath = "/api/external/otp/send/v3";
    //重设密码
    public static String resetPwdPath = "/api/external/reset/pwd/v3";
    //修改密码
    public static String pwdModifyPath = "/api/external/pwd/modify/v3";

    //获取账号信息
    public static String userAcctInfoPath = "/api/external/user/acct/info/v3";
    //动态码登录
    public static String loginOtpPath = "/api/external/login/otp/v3";
    public static String startCaptchaPath = "/api/client/start_captcha";
    public static String externalStartCaptchaPath="/api/external/start_captcha/v3";
    //实名认证接口
    public static String realNamePath = "/api/external/real.name/v3";
    public static String confirmAuthPath = "/api/client/confirm_auth";
    public static String issueCipherPath = "/api/external/issue/cipher/v3";

    public static String sealBindPath = "/api/client/seal.bind";
    public static String loginPath = "/api/external/login/v3";
    public static String tokenExchangePath = "/api/external/token.exchange/v3";
    public static String touristLoginPath = "/api/external/tourist.login/v3";
    public static String userTokenOauthLoginPath = "/api/external/user.token.oauth.login/v3";
    public static String touristBindTelPwdPath = "/api/external/tourist/bind/tel.pwd/v3";
    //----------------------外部第三方登录----------------------
    //第三方登录配置
    public static String thirdConfigPath = "/api/external/third.config/v3";
    //第三方登录
    public static String thirdLoginPath = "/api/external/third/login/v3";
    //第三方登录 绑定手机号
    public static String thirdLoginMobileBindPath ="/api/external/third/login/mobile/bind/v3";
    //----------------------外部第三方登录----------------------

    public static String dataSdkHotConfigPath = "/gamesdk/dataSdkHotConfig.json";
    public static String timeConfPath = "/app/time/conf";
    public static String timeHeartbeatPath = "/app/v2/time/heartbeat";
    public static String bindTelPath = "/api/external/bind/tel/v3";
    public static String configV3Path = "/api/external/config/v3";

    public static String canPayPath = "/api/client/can_pay";
    public static String addPayOrderPath = "/api/client/add.pay.order";

    /**
     * 请求接口方法
     *
     * @param requestParams 请求参数
     * @param serverName    域名key
     * @param path          接口路径
     * @param callback      返回callback
     */
    public static void sendRequest(Map<String, Object> requestParams, String serverName, String path,
                                   ResponseCallback callback) {
        // The target is looked up from a server name key through forServer, the only helper not
        // given hosts directly. The User-Agent is removed and then set to the fixed value, the
        // same pair of calls every helper here makes.
        AppContext.forServer(serverName)//通过服务名称获取域名数据
                .setRequestPath(path)//设置请求路径
                .removeHeader("User-Agent")//移出默认的header
                .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")//设置写死header
                .setParams(requestParams)//设置参数
                .execute(callback);//设置callback，并执行
    }

    /**
     * 请求接口方法
     *
     * @param requestParams 请求参数
     * @param hosts         域名list
     * @param path          接口路径
     * @param callback      返回callback
     */
    public static void sendToHosts(Map<String, Object> requestParams, List<String> hosts, String path,
                                   ResponseCallback callback) {
        // This helper builds from forHosts, where the remaining three use forSwitchingHosts. Apart
        // from that factory, its chain is the same as sendRequest.
        AppContext.forHosts(hosts)//通过域名列表构建请求
                .setRequestPath(path)//设置请求路径
                .removeHeader("User-Agent")//移出默认的header
                .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")//设置写死header
                .setParams(requestParams)//设置参数
                .execute(callback);//设置callback，并执行
    }

    /**
     * 可切换域名的请求接口方法
     *
     * @param requestParams 请求参数
     * @param hosts         域名list
     * @param path          接口路径
     * @param callback      返回callback
     */
    public static void requestHosts(Map<String, Object> requestParams, List<String> hosts, String path,
                                    ResponseCallback callback) {
        // This is the same chain as requestWithProbe without a probe path, and as
        // requestWithTimeout without a timeout or switch limit. For those settings the builder
        // keeps whatever it uses when they are not set.
        AppContext.forSwitchingHosts(hosts)
                .setRequestPath(path)
                .removeHeader("User-Agent")
                .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")
                .setParams(requestParams)
                .execute(callback);
    }

    /**
     * @param params       请求参数
     * @param originalHost 域名list
     * @param path         路径
     * @param probePath    试探路径
     * @param callback     返回callback
     */
    public static void requestWithProbe(Map<String, Object> params, List<String> originalHost, String path,
                                        String probePath, ResponseCallback callback) {
        // probePath goes unchanged to setProbePath after the parameters are set; what is done with
        // it is up to the builder.
        AppContext.forSwitchingHosts(originalHost)//根据域名列表构建请求
                .setRequestPath(path)//设置请求路径
                .removeHeader("User-Agent")//移除默认的header
                .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")//设置写死header
                .setParams(params)//设置参数
                .setProbePath(probePath)//设置试探路径
                .execute(callback);//设置callback，并执行
    }

    /**
     * 允许自定义请求超时时间的方法
     *
     * @param params       请求参数
     * @param originalHost 域名list
     * @param path         路径
     * @param timeOut      超时时间 毫秒
     * @param frequency    切换域名的数量
     * @param callback     返回callback
     */
    public static void requestWithTimeout(Map<String, Object> params, List<String> originalHost, String path,
                                          long timeOut, int frequency, ResponseCallback callback) {
        // timeOut arrives in milliseconds, but setTimeout gets whole seconds by long division,
        // which truncates: 2500 gives 2, and anything below 1000 gives 0. frequency goes unchanged
        // to setMaxSwitchTimes as the number of hosts the request may switch through.
        AppContext.forSwitchingHosts(originalHost)//根据域名列表构建请求
                .setRequestPath(path)//设置请求路径
                .removeHeader("User-Agent")//移除默认的header
                .setHeaders("User-Agent", "Mozilla/5.0 ObraTix")//设置写死header
                .setParams(params)//设置参数
                .setTimeout(timeOut / 1000)//设置请求超时时间，秒
                .setMaxSwitchTimes(frequency)//设置轮询时，域名切换的数量
                .execute(callback);//设置callback，并执行
    }
}

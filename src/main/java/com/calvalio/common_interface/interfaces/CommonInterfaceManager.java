/*
 * Runs the common server calls behind CommonInterface: activation, role and zone reports, the
 * country list, notices, order resume queries and automatic login. Activation and role reporting
 * each run on a ThreadUtils worker that makes up to three synchronous attempts 5 seconds apart. If
 * none succeeds, the worker starts a RefreshThread or a RoleReportThread. Those workers share the
 * static volatile flags and delays below. The other calls are asynchronous and end in callbacks:
 * country data goes to CountryManager with a cached copy under base_area, and login results go to
 * UserDao, the router and the LoginCallback.
 */
package com.calvalio.common_interface.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.ErrorCodes;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.area.CountryModel;
import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.interfaces.ResultCallback;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ThreadUtils;
import com.calvalio.common_interface.model.RenewalResModel;
import com.calvalio.common_interface.thread.RefreshThread;
import com.calvalio.common_interface.thread.RoleReportThread;

import copy.google.json.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonInterfaceManager {

    /**
     * Set by submitRoleSync once a role report returns code "0" and read by the submitRole worker
     * to stop retrying. It is volatile so that writes from the calling thread and from the request
     * callback are seen by the worker loop.
     */
    public static volatile boolean roleSubmitted;
    /**
     * Milliseconds the role worker sleeps before an attempt: 0 before the first and 5000 after
     * that.
     */
    public static volatile int roleRetryDelay;
    /**
     * Holds whether the "activate" key is in AppleConfigCache; the activation worker copies that
     * state in on each pass.
     */
    public static volatile boolean activateDone;
    /**
     * Milliseconds the activation worker sleeps before an attempt: 0 on the first pass and 5000 on
     * the rest.
     */
    public static volatile int activateRetryDelay;

    /**
     * Resets the shared flag and delay, then reports the role on a worker. The request gets the
     * values after params2Str, while RoleReportThread gets the raw role and roleId. A second call
     * made while an earlier worker is still looping resets the same static fields that worker
     * reads.
     */
    public static void submitRole(String role, String roleId) {
        roleRetryDelay = 0;
        roleSubmitted = false;
        final String cachedRole = role;
        final String cachedRoleId = roleId;
        final Map<String, Object> roleReportParams = new HashMap<>();
        roleReportParams.put("role", CommonTools.params2Str(role));
        roleReportParams.put("role_id", CommonTools.params2Str(roleId));
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Trace with every attempt failing: sleep 0 and attempt 1, sleep 5000 and attempt
                // 2, sleep 5000 and attempt 3, then the check below hands over to
                // RoleReportThread. After a success, the loop stops at the next flag check, one
                // 5000 ms sleep later.
                for (int i = 0; i <3; i++) {
                    try {
                        // An interrupt is swallowed, so the loop goes on to the flag check.
                        Thread.sleep(roleRetryDelay);
                    } catch (Throwable t) {
                    }
                    if (roleSubmitted) {
                        return;
                    }
                    // Set before the request so every later pass waits 5 seconds.
                    roleRetryDelay = 5 * 1000;
                    submitRoleSync(roleReportParams);
                }
                // Reached only after the third attempt; the flag is checked once more because that
                // attempt may have succeeded.
                if (!roleSubmitted) {
                    new RoleReportThread(cachedRole, cachedRoleId).start();
                }
            }
        });
    }

    /**
     * 提交角色信息
     */
    public static boolean submitRoleSync(Map<String, Object> params) {
        // Blocks the calling thread until RoleRequest calls onComplete, which follows every
        // success and failure; the await has no timeout.
        final CountDownLatch latch = new CountDownLatch(1);
        new RoleRequest().requestData(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A null parse result, or a code other than "0", leaves roleSubmitted as it was.
                BaseResModel logRes = new JSON().fromJson(s, BaseResModel.class);
                if (null != logRes) {
                    if (TextUtils.equals("0", logRes.code)) {
                        roleSubmitted = true;
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
            }

            @Override
            public void onComplete() {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (Throwable t) {
        }
        // Returns the shared flag, so a true set earlier is returned even if this request failed.
        return roleSubmitted;
    }

    /**
     * Follows the same three-attempt pattern as submitRole, but each pass first copies the cached
     * "activate" key into activateDone. If the key is already there, the first pass returns after
     * a zero-length sleep without any request.
     */
    public static void startActivation() {
        activateRetryDelay = 0;
        activateDone = false;
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i <3; i++) {
                    // Reading the cache on every pass means an activation stored by any other path
                    // also stops the loop.
                    setActivateDone(AppleConfigCache.getInstance().hasValue("activate"));
                    try {
                        Thread.sleep(activateRetryDelay);
                    } catch (Throwable t) {
                    }
                    if (isActivateDone()) {
                        return;
                    }
                    activateRetryDelay = 5 * 1000;
                    // syncActivation reports the cache state after its request, not the reply
                    // itself.
                    setActivateDone(syncActivation());
                }
                // After three passes without the key, RefreshThread takes over.
                if (!isActivateDone()) {
                    new RefreshThread().start();
                }
            }
        });
    }

    /**
     * 同步激活请求
     */
    public static boolean syncActivation() {
        // Waits for ActivateRequest's onComplete, which follows every success and failure; the
        // request carries an empty parameter map.
        final CountDownLatch latch = new CountDownLatch(1);
        new ActivateRequest().requestData(new HashMap<String, Object>(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BaseResModel res = new JSON().fromJson(s, BaseResModel.class);
                if (null != res) {
                    // Only code "0" writes the key; other codes and failures leave the cache as it
                    // was.
                    if (TextUtils.equals("0", res.code)) {
                        // 缓存激活状态
                        AppleConfigCache.getInstance().saveKeyAsValue("activate");
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
            }

            @Override
            public void onComplete() {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (Throwable t) {
        }
        // The result is read back from the cache, so an earlier activation also gives true.
        return AppleConfigCache.getInstance().hasValue("activate");
    }

    /**
     * Tries the network reply first and the cached base_area text second. A parse error in the
     * fresh reply, a non-JSON body and a network error all fall back to the cache, and a failure
     * while reading the cache is ignored. A fresh reply that parses but holds an empty list
     * neither updates CountryManager nor falls back.
     */
    public static void loadCountryList() {
        new CountryListRequest().requestData(new HashMap<String, Object>(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    applyCountryList(s, false);
                } catch (Throwable t) {
                    try {
                        String cached = AppleConfigCache.getInstance().getValue("base_area");
                        if (!TextUtils.isEmpty(cached)) {
                            // fromCache is true so the cached text is not written back over
                            // itself.
                            applyCountryList(cached, true);
                        }
                    } catch (Throwable t2) {
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                try {
                    String cached = AppleConfigCache.getInstance().getValue("base_area");
                    if (!TextUtils.isEmpty(cached)) {
                        applyCountryList(cached, true);
                    }
                } catch (Throwable t2) {
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Expects a top-level object whose countryList value is read as a string and parsed again into
     * an object holding a list array. Example:
     * {"countryList":"{\"list\":[{\"id\":\"a\",\"cname\":\"b\",\"country_id\":\"c\"}]}"} yields
     * one CountryModel("a","b","c"). A missing key at the top two levels throws, while a missing
     * field inside an entry becomes an empty string through optString.
     */
    public static void applyCountryList(String content, boolean fromCache) throws Throwable {
        JSONObject jsonObject = new JSONObject(content);
        String countryListString = jsonObject.getString("countryList");
        JSONObject countryList = new JSONObject(countryListString);
        JSONArray jsonArray = countryList.getJSONArray("list");
        List<CountryModel> countries = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject country = jsonArray.getJSONObject(i);
            String id = country.optString("id");
            String cname = country.optString("cname");
            String country_id = country.optString("country_id");
            countries.add(new CountryModel(id, cname, country_id));
        }
        // Only a non-empty list replaces the current one, and only a fresh reply is saved whole as
        // base_area for later fallback.
        if (countries.size() > 0) {
            CountryManager.getInstance().setCountryList(countries);
            if (!fromCache) {
                AppleConfigCache.getInstance().saveValue("base_area", content);
            }
        }
    }

    /**
     * Each value passes through params2Str, and every callback is empty, so errors are neither
     * retried nor reported.
     */
    public static void reportZone(String userId, String serverId, String serverName, String roleId, String roleName) {
        Map<String, Object> params = new HashMap<>();
        params.put("server_id", CommonTools.params2Str(serverId));
        params.put("server_name", CommonTools.params2Str(serverName));
        params.put("role_id", CommonTools.params2Str(roleId));
        params.put("role_name", CommonTools.params2Str(roleName));
        params.put("user_id", CommonTools.params2Str(userId));
        new ZoneNotifyRequest().requestData(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(String msg, int code) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The caller never sees a failure: it gets the raw JSON text on success and an empty string
     * otherwise.
     */
    public static void fetchNoticeList(final ResultCallback callback) {
        new NoticeListRequest().requestData(new HashMap<String, Object>(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(String msg, int code) {
                callback.onSuccess("");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Builds the parameters for login and renewal: the access key plus a fixed version of "3".
     */
    public static Map<String, Object> buildAccessKeyParams(String accessKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accessKey);
        params.put("version", "3");
        return params;
    }

    /**
     * 拉取掉单接口
     */
    public static void fetchOrderResume(UserInfoModel ptUser, String query_period, String page_token, final ResultCallback callback) {
        // ptUser must be non-null because buildResumeParams reads its uid and access_key.
        Map<String, Object> params = buildResumeParams(query_period, page_token, ptUser);

        new OrderResumeRequest().requestData(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }

            @Override
            public void onFailure(String msg, int code) {
                // Failures reach the caller as an empty string, as in fetchNoticeList.
                callback.onSuccess("");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * A status of 1002 or 1003 from checkLoginStatus first sends a renewal through
     * HostListInterface; any other status goes straight to performLogin. ptUser must be non-null
     * on both paths because its access_key is read.
     */
    public static void autoLogin(final UserInfoModel ptUser, final Context context, final LoginCallback loginCallback) {
        int status = CommonTools.checkLoginStatus(ptUser);
        if (status == 1002 || status == 1003) {
            // 先续期登录凭证，结束后再登录
            Map<String, Object> params = buildAccessKeyParams(ptUser.access_key);
            HostListInterface request = new HostListInterface();
            request.requestHosts(params, new RequestCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        // A renewal reply only updates ptUser.expires, and only when that value is
                        // non-empty; parse errors and a null result are swallowed.
                        RenewalResModel rrm = new JSON().fromJson(s, RenewalResModel.class);
                        if (!TextUtils.isEmpty(rrm.expires)) {
                            ptUser.expires = rrm.expires;
                        }
                    } catch (Throwable t) {
                    }
                }

                @Override
                public void onFailure(String msg, int code) {
                }

                @Override
                public void onComplete() {
                    // Login starts from onComplete rather than onSuccess, so the renewal result
                    // only decides whether expires changes first.
                    login(ptUser, context, loginCallback);
                }
            });
            // Returning here keeps performLogin from running a second time.
            return;
        }
        performLogin(ptUser, context, loginCallback);
    }

    /**
     * Same as performLogin; it is the step that follows renewal.
     */
    public static void login(final UserInfoModel ptUser, final Context context, final LoginCallback loginCallback) {
        performLogin(ptUser, context, loginCallback);
    }

    /**
     * Sends the access-key login and maps the reply onto the LoginCallback, forwarding onComplete
     * after the other callbacks.
     */
    public static void performLogin(final UserInfoModel ptUser, final Context context, final LoginCallback loginCallback) {
        Map<String, Object> params = buildAccessKeyParams(ptUser.access_key);
        new AutoLoginRequest().requestData(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    UserInfoModel user = new JSON().fromJson(data, UserInfoModel.class);
                    // Code "0" always reaches onSuccess. The user is cached only when uid and
                    // access_key are both non-empty, and a clone is stored rather than the object
                    // given to the callback.
                    if (TextUtils.equals("0", user.code)) {
                        // The login_type in the server reply is replaced by the caller's before
                        // the clone is saved.
                        if (isSessionValid(user)) {
                            // 保留原来的登录方式
                            user.login_type = ptUser.login_type;
                            // 缓存用户信息
                            UserDao.getInstance(context).updateUser(user.uid, user.clone());
                        }
                        loginCallback.onSuccess(user);
                    } else {
                        // custom_message is filled before branching, so the user handed to
                        // onFailure or the router already carries it. Example: 500051 with an
                        // empty message matches no screen branch and reaches onFailure(user,
                        // false).
                        user.custom_message = ErrorCodes.resolveMessage(user.server_message, user.message, user.code);
                        // Codes 500001, 500031 and 500051 with a message delete the local user and
                        // open a screen without calling onFailure. Code 500081 gets no
                        // failure call either. In all of these cases only onComplete follows.
                        if (TextUtils.equals(String.valueOf(500001), user.code)) {
                            // The logged fields come from ptUser, the stored user, not from the
                            // server reply.
                            AgreementUtils.logLoginResult("login", "auto_login", "0", ptUser,
                                    ptUser.code, ptUser.message, ptUser.login_type,
                                    CommonTools.checkLoginStatusForRenewal3(ptUser),
                                    CommonTools.checkLoginStatusForRenewal2(ptUser), "0");
                            // 移除本地用户
                            UserDao.getInstance(context).deleteUserByUid(ptUser.uid);
                            // The server reply, not ptUser, goes to the screen as "model".
                            com.base.router.launcher.Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity").withParcelable("model", user).navigation();
                        } else if (TextUtils.equals(String.valueOf(500031), user.code)) {
                            AgreementUtils.logLoginResult("login", "auto_login", "0", ptUser,
                                    ptUser.code, ptUser.message, ptUser.login_type,
                                    CommonTools.checkLoginStatusForRenewal3(ptUser),
                                    CommonTools.checkLoginStatusForRenewal2(ptUser), "0");
                            // 移除本地用户
                            UserDao.getInstance(context).deleteUserByUid(ptUser.uid);
                            // 跳转无账号选择页面
                            if (TextUtils.equals(user.login_type, "3")) {
                                // The choice uses the login_type from the server reply; only "3"
                                // leads here.
                                com.base.router.launcher.Router
                                        .getInstance()
                                        .build("/gsc_three_no_account_library/AppleThreeNoBindActivity")
                                        .withParcelable("model", user)
                                        .navigation();
                            } else {
                                // 走原来的无账号选择
                                com.base.router.launcher.Router
                                        .getInstance()
                                        .build("/gsc_three_no_account_library/ThreeNoSelectActivity")
                                        .withParcelable("model", user)
                                        .navigation();
                            }
                        } else if (TextUtils.equals(String.valueOf(500051), user.code)
                                && !TextUtils.isEmpty(user.message)) {
                            // 账号被封禁
                            AgreementUtils.logLoginResult("login", "auto_login", "0", ptUser,
                                    ptUser.code, ptUser.message, ptUser.login_type,
                                    CommonTools.checkLoginStatusForRenewal3(ptUser),
                                    CommonTools.checkLoginStatusForRenewal2(ptUser), "0");
                            // 移除本地用户
                            UserDao.getInstance(context).deleteUserByUid(ptUser.uid);
                            // Non-visitor accounts get only the ban message, while visitor
                            // accounts also receive ptUser as "model" and a source tag.
                            if (AgreementUtils.isNotVisitor(ptUser.login_type)) {
                                // 不是游客账号
                                com.base.router.launcher.Router
                                        .getInstance()
                                        .build("/gsc_minor_anti_library/MinorAntiActivity")
                                        .withString("anti_msg", user.message)
                                        .withString("anti_type", "anti_ban")
                                        .navigation();
                            } else {
                                // 游客账号
                                com.base.router.launcher.Router
                                        .getInstance()
                                        .build("/gsc_tourist_anti_library/TouristAntiActivity")
                                        .withString("key_from", "key_from_login")
                                        .withParcelable("model", ptUser)
                                        .withString("anti_msg", user.message)
                                        .withString("anti_type", "anti_ban")
                                        .navigation();
                            }
                        } else if (!TextUtils.equals("500081", user.code)) {
                            //其他异常处理
                            loginCallback.onFailure(user, false);
                        }
                    }
                }catch (Throwable t){
                    // Any Throwable above, such as a null from fromJson or one raised while
                    // handling the reply, is reported as code -11 with true as the second
                    // argument.
                    UserInfoModel user = new UserInfoModel();
                    user.custom_message = "网络异常，请重试";
                    user.code = String.valueOf(-11);
                    loginCallback.onFailure(user, true);
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                // The second argument is false only when the message is empty and the code is 0;
                // for example, -10001 with its message gives true.
                UserInfoModel user = new UserInfoModel();
                user.custom_message = msg;
                user.code = String.valueOf(code);
                if (TextUtils.isEmpty(msg) && code == 0) {
                    loginCallback.onFailure(user, false);
                } else {
                    loginCallback.onFailure(user, true);
                }
            }

            @Override
            public void onComplete() {
                // Runs after every outcome, including the screen-opening codes that call no other
                // LoginCallback method.
                loginCallback.onComplete();
            }
        });
    }

    /**
     * Only checks that uid and access_key are non-empty; a null user gives false.
     */
    public static boolean isSessionValid(UserInfoModel user) {
        return hasCredentials(user);
    }

    public static boolean hasCredentials(UserInfoModel user) {
        if (null != user) {
            if (!TextUtils.isEmpty(user.uid)
                    && !TextUtils.isEmpty(user.access_key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null query_period or page_token is put into the map as it is.
     */
    public static Map<String, Object> buildResumeParams(String query_period, String page_token, UserInfoModel ptUser) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", ptUser.uid);
        params.put("access_key", ptUser.access_key);
        params.put("query_period", query_period);
        params.put("page_token", page_token);
        return params;
    }

    /**
     * Stores the flag and returns the argument it was given.
     */
    public static boolean setActivateDone(boolean activateDone) {
        CommonInterfaceManager.activateDone = activateDone;
        return activateDone;
    }

    public static boolean isActivateDone() {
        return activateDone;
    }

    public static int setActivateRetryDelay(int activateRetryDelay) {
        CommonInterfaceManager.activateRetryDelay = activateRetryDelay;
        return activateRetryDelay;
    }

    public static int getActivateRetryDelay() {
        return activateRetryDelay;
    }

    public static boolean isRoleSubmitted() {
        return roleSubmitted;
    }

    public static int getRoleRetryDelay() {
        return roleRetryDelay;
    }

    public static boolean setRoleSubmitted(boolean roleSubmitted) {
        CommonInterfaceManager.roleSubmitted = roleSubmitted;
        return roleSubmitted;
    }

    public static int setRoleRetryDelay(int roleRetryDelay) {
        CommonInterfaceManager.roleRetryDelay = roleRetryDelay;
        return roleRetryDelay;
    }

}

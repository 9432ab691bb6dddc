/*
 * Drives a password login for a LoginView. It checks the input, encrypts the password on a worker
 * thread, sends it through LoginModel and turns the JSON reply into a UserInfoModel for the view.
 * A first attempt encrypts through ISecurityService; when the server asks for it, a
 * server-supplied key and hash are used instead, so login calls itself again with different
 * arguments. Failures before the request are posted to the UI thread through the given Activity,
 * while request results reach the view through ResponseCallback, with hideLoading left to
 * onComplete.
 */
package com.calvalio.account_login.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.CipherBaseResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResponseCallback;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.RsaUtils;
import com.calvalio.base.utils.ThreadUtils;

import copy.google.json.JSON;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

public class LoginPresenter extends BasePresenter2<LoginView> {
    /**
     * One model instance is reused for every attempt, retries included.
     */
    private LoginModel loginModel = new LoginModel();

    public void login(final String username, final String password, final ISecurityService securityService, final CipherBaseResModel cipherModel, final int errorHashNum, final Activity activity) {
        // Returns silently when a request is already loading or input is empty; validateInput
        // shows the toast for the empty case.
        if (isLoading() || !validateInput(username, password)) {
            return;
        }
        getView().showLoading();

        // Encryption and parameter building run off the UI thread, so each early failure below
        // posts its view call back with runOnUiThread.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String passwordEnc;
                if (null == cipherModel) {
                    // A null map means the security service gave no result; this is reported as
                    // code -11 with the retry message.
                    HashMap<String, String> rsaResult = securityService.rsaLoginEncrypt(password);
                    if (null == rsaResult) {
                        // 网络异常，请重试
                        final UserInfoModel model = new UserInfoModel();
                        model.custom_message = "网络异常，请重试";
                        model.code = String.valueOf(-11);
                        logPageResult("rsa", "account_login", "0", "", model.code, model.custom_message);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().onLoginFailed(model);
                                    getView().hideLoading();
                                }
                            }
                        });
                        return;
                    }
                    passwordEnc = rsaResult.get("rsa_cipher_str");
                    // An empty cipher string counts as a failure; the code and message come from
                    // the service's rsa_code and rsa_message entries.
                    if (TextUtils.isEmpty(passwordEnc)) {
                        final UserInfoModel model = new UserInfoModel();
                        model.custom_message = rsaResult.get("rsa_message");
                        model.code = String.valueOf(rsaResult.get("rsa_code"));
                        logPageResult("rsa", "account_login", "0", "", model.code, model.custom_message);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().onLoginFailed(model);
                                    getView().hideLoading();
                                }
                            }
                        });
                        return;
                    }
                } else {
                    // The server hash is prefixed to the plain password, and the PEM header and
                    // footer lines are stripped from the key before encryption.
                    passwordEnc = RsaUtils.rsaEncrypt(cipherModel.hash + password,
                            cipherModel.cipher_key.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""));
                }

                Map params;
                try {
                    // Any Throwable from encoding is turned into the same -11 failure as a null
                    // security-service result.
                    params = buildParams(username, passwordEnc);
                } catch (Throwable throwable) {
                    // 网络异常，请重试
                    final UserInfoModel model = new UserInfoModel();
                    model.custom_message = "网络异常，请重试";
                    model.code = String.valueOf(-11);
                    logPageResult("rsa", "account_login", "0", "", model.code, model.custom_message);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                getView().onLoginFailed(model);
                                getView().hideLoading();
                            }
                        }
                    });
                    return;
                }
                loginModel.requestLogin(params, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            UserInfoModel model = new JSON().fromJson(response, UserInfoModel.class);
                            if (TextUtils.equals("0", model.code)) {
                                // A successful reply can still be taken over by
                                // handlePaidDownload; when it returns true, the view gets neither
                                // success nor failure from here.
                                if (!AgreementUtils.handlePaidDownload(model, getView().getContext())) {
                                    // The user is saved locally with login type "1" only when both
                                    // uid and access_key are present; without them, success is
                                    // still reported but nothing is stored.
                                    if (checkSession(model)) {
                                        model.login_type = "1";
                                        UserDao.getInstance(getView().getContext()).saveLoginUser(model.uid, "1", username, model.clone());
                                    }
                                    getView().onLoginSuccess(model);
                                }
                            } else {
                                // Code -662 on a first attempt that carries cipher_key and hash
                                // restarts login with that cipher model. Because the retry passes
                                // a non-null model, it cannot take this branch again.
                                if (cipherModel == null && TextUtils.equals(String.valueOf(-662), model.code)) {
                                    CipherBaseResModel hashModel = new JSON().fromJson(response, CipherBaseResModel.class);
                                    if (null != hashModel && !TextUtils.isEmpty(hashModel.cipher_key) && !TextUtils.isEmpty(hashModel.hash)) {
                                        login(username, password, securityService, hashModel, 0, activity);
                                        return;
                                    }
                                }
                                // Code 60010 retries once with the service cipher. For example,
                                // the first call runs with count 0 and retries with 1; a second
                                // 60010 fails the test 1 < 1 and is reported.
                                if (TextUtils.equals(String.valueOf(60010), model.code) && errorHashNum < 1) {
                                    login(username, password, securityService, null, errorHashNum + 1, activity);
                                } else {
                                    // ErrorCodes picks the message shown to the user from the
                                    // server message, the plain message and the code.
                                    model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                                    getView().onLoginFailed(model);
                                }
                            }
                        } catch (Throwable throwable) {
                            // A parse or handling error becomes a -11 failure; loading is hidden
                            // by onComplete, which LoginModel calls after onSuccess.
                            AgreementUtils.logError("account_login", throwable);
                            // 网络异常，请重试
                            final UserInfoModel model = new UserInfoModel();
                            model.custom_message = "网络异常，请重试";
                            model.code = String.valueOf(-11);
                            if (isViewAttached()) {
                                getView().onLoginFailed(model);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error, int errorCode) {
                        final UserInfoModel model = new UserInfoModel();
                        model.custom_message = error;
                        // The int code is stored as a string, matching how the view compares
                        // codes.
                        model.code = String.valueOf(errorCode);
                        if (isViewAttached()) {
                            getView().onLoginFailed(model);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            getView().hideLoading();
                        }
                    }
                });
            }
        });
    }

    /**
     * 请求参数
     */
    private Map<String, Object> buildParams(String username, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", username);
        // The cipher text is URL-encoded as UTF-8, so a "+" or "/" in it is sent as "%2B" or
        // "%2F".
        params.put("pwd", URLEncoder.encode(password, "UTF-8"));
        params.put("version", 3);
        return params;
    }

    /**
     * 校验输入
     */
    public final boolean validateInput(String username, String password) {
        // The account is checked first, so when both fields are empty only the account prompt is
        // shown.
        if (TextUtils.isEmpty(username)) {
            ToastHelper.show(getString2("gsc_string_tip_account_input"));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastHelper.show(getString2("gsc_string_pwd_input"));
            return false;
        }
        return true;
    }

    private boolean checkSession(UserInfoModel userInfoModel) {
        // A null model counts as no session.
        return null != userInfoModel && !TextUtils.isEmpty(userInfoModel.uid) && !TextUtils.isEmpty(userInfoModel.access_key);
    }

    /**
     * 按资源名取字符串
     */
    public final String getString2(String stringId) {
        // Resolves a string resource by name through the view's context; it needs an attached
        // view.
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), stringId));
    }
}

/*
 * Drives account-and-password login: it validates input, shows loading, encrypts the password on a
 * ThreadUtils worker, builds the request map, hands it to the AccountLoginModel field and maps the
 * JSON reply onto AccountLoginView callbacks. The password is encrypted by the ISecurityService,
 * or with the public key and hash of a supplied CipherBaseResModel. Two server codes make login
 * call itself: -662 with a fresh key and hash, and 60010 once more without one, bounded by
 * tryCount. Failures reach the view as a UserInfoModel carrying code and custom_message, and
 * isViewAttached is checked before each result or hideLoading call.
 */
package com.calvalio.login_failure.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.calvalio.base.model.CipherBaseResModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.RsaUtils;
import com.calvalio.base.utils.ThreadUtils;
import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;

import copy.google.json.JSON;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

public class AccountLoginPresenter extends BasePresenter2<AccountLoginView> {

    /**
     * Public and created with the presenter, so every attempt from this presenter, retries
     * included, goes through the same model instance.
     */
    public AccountLoginModel accountLoginModel = new AccountLoginModel();

    public void login(final String account,
                      final String pwd,
                      final ISecurityService securityService,
                      final CipherBaseResModel cipherRes,
                      final int tryCount,
                      final Activity context) {

        // A call while isBusy() is true is dropped without feedback; checkInput can also stop it
        // with a toast before loading is shown.
        if (isBusy()) {
            return;
        }

        if (!checkInput(account, pwd)) {
            return;
        }

        getView().showLoading();

        // Everything after this runs off the UI thread, so each early failure below posts its view
        // calls back through context.runOnUiThread.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String encryptedPwd;

                // Without a server-supplied cipher, the security service encrypts and returns a
                // map whose rsa_cipher_str, rsa_message and rsa_code entries are read below.
                if (cipherRes == null) {
                    HashMap<String, String> rsaResultMap = securityService.rsaLoginEncrypt(pwd);
                    // These early exits never reach requestLogin, so no onComplete will fire; each
                    // one therefore hides loading itself as well as reporting the error.
                    if (rsaResultMap == null) {
                        final UserInfoModel userDto = new UserInfoModel();
                        userDto.custom_message = "网络异常，请重试";
                        userDto.code = String.valueOf(-11);
                        reportEvent("again_rsa", "account_login", "0", "", userDto.code, userDto.custom_message);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().onLoginError(userDto);
                                    getView().hideLoading();
                                }
                            }
                        });
                        return;
                    }

                    encryptedPwd = rsaResultMap.get("rsa_cipher_str");
                    if (TextUtils.isEmpty(encryptedPwd)) {
                        final UserInfoModel userDto = new UserInfoModel();
                        userDto.custom_message = rsaResultMap.get("rsa_message");
                        // String.valueOf turns a missing rsa_code entry into the text "null"
                        // rather than failing.
                        userDto.code = String.valueOf(rsaResultMap.get("rsa_code"));
                        reportEvent("again_rsa", "account_login", "0", "", userDto.code, userDto.custom_message);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().onLoginError(userDto);
                                    getView().hideLoading();
                                }
                            }
                        });
                        return;
                    }
                } else {
                    String cipher_key = cipherRes.cipher_key;
                    String hash = cipherRes.hash;
                    // Only the PEM header and footer text is removed before the key goes to
                    // RsaUtils. The hash is prefixed to the plain password, so for hash "ab" and
                    // password "pw" the encrypted input is "abpw".
                    cipher_key = cipher_key.replace("-----BEGIN PUBLIC KEY-----", "")
                            .replace("-----END PUBLIC KEY-----", "");
                    encryptedPwd = RsaUtils.rsaEncrypt(hash + pwd, cipher_key);
                }

                Map<String, Object> param = null;
                try {
                    // URL encoding inside buildAccountParams can throw; that case is reported with
                    // the same -11 code as a null encryption map.
                    param = buildAccountParams(account, encryptedPwd);
                } catch (Throwable e) {
                    final UserInfoModel userDto = new UserInfoModel();
                    userDto.custom_message = "网络异常，请重试";
                    userDto.code = String.valueOf(-11);
                    reportEvent("again_rsa", "account_login", "0", "", userDto.code, userDto.custom_message);
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                getView().onLoginError(userDto);
                                getView().hideLoading();
                            }
                        }
                    });
                    return;
                }

                accountLoginModel.requestLogin(param, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(final String data) {
                        try {
                            final UserInfoModel userDto = new JSON().fromJson(data, UserInfoModel.class);
                            // Code "0" is success. When handlePaidDownload returns true, the flow
                            // stops there and onLoginSuccess is not called.
                            if (TextUtils.equals("0", userDto.code)) {
                                if (!AgreementUtils.handlePaidDownload(userDto, getView().getContext())) {

                                    // The user is stored only when uid and access_key are both
                                    // present, with login_type "1" and the typed account, and a
                                    // clone is saved rather than userDto itself; onLoginSuccess
                                    // runs either way.
                                    if (isSessionValidFor(userDto)) {
                                        userDto.login_type = "1";
                                        UserDao.getInstance(getView().getContext()).saveLoginUser(userDto.uid, "1", account, userDto.clone());
                                    }

                                    if (isViewAttached()) {
                                        getView().onLoginSuccess(userDto);
                                    }
                                }
                            } else if (cipherRes == null && TextUtils.equals(String.valueOf(-662), userDto.code)) {
                                // For -662, the same body is parsed again for cipher_key and hash.
                                // login runs again with them and the same tryCount only when both
                                // are non-empty.
                                CipherBaseResModel cipherResT = new JSON().fromJson(data, CipherBaseResModel.class);
                                // This also ends the -662 chain: the retry passes a non-null
                                // cipher, so a second -662 falls to the branches below instead of
                                // looping. If the key or hash is empty, no result callback is made
                                // and only onComplete hides loading.
                                if (cipherResT != null && !TextUtils.isEmpty(cipherResT.cipher_key) && !TextUtils.isEmpty(cipherResT.hash)) {
                                    login(account, pwd, securityService, cipherResT, tryCount, context);
                                }
                            } else if (TextUtils.equals(String.valueOf(60010), userDto.code) && tryCount < 1) {
                                // 60010 retries once: with tryCount 0 the call repeats with 1, and
                                // a second 60010 with tryCount 1 falls through to the error
                                // branch. The retry passes no cipher, so the security service
                                // encrypts again.
                                login(account, pwd, securityService, null, tryCount + 1, context);
                            } else {
                                // custom_message is rebuilt from server_message, message and code
                                // before the view sees it.
                                userDto.custom_message = ErrorCodes.resolveMessage(userDto.server_message, userDto.message, userDto.code);
                                if (isViewAttached()) {
                                    getView().onLoginError(userDto);
                                }
                            }
                        } catch (Throwable e) {
                            // Any exception in the success handling, such as a failed or null
                            // parse, is logged and reported as code -11.
                            AgreementUtils.logError("account_login", e);
                            final UserInfoModel userDtoT = new UserInfoModel();
                            userDtoT.custom_message = "网络异常，请重试";
                            userDtoT.code = String.valueOf(-11);
                            if (isViewAttached()) {
                                getView().onLoginError(userDtoT);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(String error, int code) {
                        final UserInfoModel userDto = new UserInfoModel();
                        userDto.custom_message = error;
                        userDto.code = String.valueOf(code);
                        if (isViewAttached()) {
                            getView().onLoginError(userDto);
                        }
                    }
                });
            }
        });
    }

    /**
     * The encrypted password is URL-encoded as UTF-8 before it enters the map, and version is put
     * as the integer 3.
     */
    public final Map<String, Object> buildAccountParams(String user_id, String pwd) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("pwd", URLEncoder.encode(pwd, "UTF-8"));
        map.put("version", 3);
        return map;
    }

    /**
     * Checks account before password and toasts only for the first empty one; false makes login
     * return before loading is shown.
     */
    public final boolean checkInput(String account, String pwd) {
        if (TextUtils.isEmpty(account)) {
            ToastHelper.show(getLocalizedString("gsc_string_tip_account_input"));
            return false;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.show(getLocalizedString("gsc_string_pwd_input"));
            return false;
        }

        return true;
    }

    /**
     * True only for a non-null model with non-empty uid and access_key; it decides whether the
     * user is stored, not whether success is reported.
     */
    public final boolean isSessionValidFor(UserInfoModel entity) {
        return !(entity == null
                || TextUtils.isEmpty(entity.uid)
                || TextUtils.isEmpty(entity.access_key));
    }

    /**
     * Looks up a string resource by name through ResourceUtils, using the view's context for both
     * the id and the text.
     */
    public final String getLocalizedString(String resId) {
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), resId));
    }

}

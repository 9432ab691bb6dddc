/*
 * Runs the two-step Apple login for an AppleLoginView: fetchConfig loads the login configuration
 * through AppleQueryRequest, and appleLogin posts an id token through AppleVerifyRequest and
 * stores the returned user. Each call returns at once when the view is detached, shows loading,
 * and hides it in onComplete. The request classes invoke onComplete after every success or failure
 * callback. A successful configuration response is cached raw, and every config failure path first
 * tries loadCachedConfig, so a cached config is shown instead of an error when one exists.
 */
package com.calvalio.apple.mvp;

import android.text.TextUtils;

import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.AppleConfigCache;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.AgreementUtils;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class AppleLoginPresenter extends BasePresenter2<AppleLoginView> {

    /**
     * 获取苹果登录配置
     */
    public AppleQueryRequest configRequest = new AppleQueryRequest();

    /**
     * 苹果token登录
     */
    public AppleVerifyRequest tokenRequest = new AppleVerifyRequest();

    public void fetchConfig() {
        if (isDetached()) {
            return;
        }
        // Loading is shown before the request; hideLoading comes from onComplete, so no branch
        // below needs to hide it.
        getView().showLoading();
        Map<String, Object> params = buildConfigParams();
        configRequest.sendRequest(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Any exception here goes to the catch and triggers the cached-config
                    // fallback, including one thrown by the view callbacks inside this try.
                    AppleConfigResModel model = new JSON().fromJson(response, AppleConfigResModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        // Only responses whose code is "0" are cached, so loadCachedConfig can
                        // find a usable entry after one good fetch.
                        AppleConfigCache.getInstance().saveAppleConfig(response);
                        if (isAttached()) {
                            getView().onConfigSuccess(model);
                        }
                    } else {
                        // A non-zero server code is reported only when no cached config with code
                        // "0" exists; otherwise the view receives the cached model through
                        // onConfigSuccess.
                        if (!loadCachedConfig()) {
                            model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                            if (isAttached()) {
                                getView().onConfigError(model);
                            }
                        }
                    }
                } catch (Throwable t) {
                    AgreementUtils.logError("apple_login", t);
                    if (!loadCachedConfig()) {
                        AppleConfigResModel model = new AppleConfigResModel();
                        model.custom_message = "网络异常，请重试";
                        model.code = String.valueOf(-11);
                        if (isAttached()) {
                            getView().onConfigError(model);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                if (isAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailure(String custom_message, int errorNo) {
                // Transport failures arrive here, and so does the -10001 case from the request
                // class. The error number becomes the model's code when no cache can be shown.
                if (!loadCachedConfig()) {
                    AppleConfigResModel model = new AppleConfigResModel();
                    model.custom_message = custom_message;
                    model.code = String.valueOf(errorNo);
                    if (isAttached()) {
                        getView().onConfigError(model);
                    }
                }
            }
        });
    }

    /**
     * Posts the id token and, on code "0", stores the user before notifying the view. Failures
     * reach onLoginError with the same message handling as fetchConfig, but without any cache
     * fallback.
     */
    public void appleLogin(String idToken) {
        if (isDetached()) {
            return;
        }
        getView().showLoading();
        Map<String, Object> params = buildTokenParams(idToken);
        tokenRequest.sendRequest(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    UserInfoModel userInfoModel = new JSON().fromJson(response, UserInfoModel.class);
                    if (TextUtils.equals("0", userInfoModel.code)) {
                        // When handlePaidDownload returns true, the user is neither saved nor
                        // reported as logged in. Loading still hides, because the request class
                        // calls onComplete afterwards.
                        if (AgreementUtils.handlePaidDownload(userInfoModel, getView().getContext())) {
                            return;
                        }
                        // A response without uid or access_key still reaches onLoginSuccess; it
                        // just is not written to UserDao.
                        if (isUserValid(userInfoModel)) {
                            // login_type is set before clone, so the stored copy also carries "3",
                            // the same value passed to saveUser.
                            userInfoModel.login_type = "3";
                            UserDao.getInstance(getView().getContext()).saveUser(userInfoModel.uid, "3", userInfoModel.clone());
                        }
                        if (isAttached()) {
                            getView().onLoginSuccess(userInfoModel);
                        }
                    } else {
                        userInfoModel.custom_message = ErrorCodes.resolveMessage(userInfoModel.server_message,
                                userInfoModel.message, userInfoModel.code);
                        if (isAttached()) {
                            getView().onLoginError(userInfoModel);
                        }
                    }
                } catch (Throwable t) {
                    AgreementUtils.logError("apple_login", t);
                    UserInfoModel userInfoModel = new UserInfoModel();
                    userInfoModel.custom_message = "网络异常，请重试";
                    userInfoModel.code = String.valueOf(-11);
                    if (isAttached()) {
                        getView().onLoginError(userInfoModel);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (isAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailure(String custom_message, int errorNo) {
                UserInfoModel userInfoModel = new UserInfoModel();
                userInfoModel.custom_message = custom_message;
                userInfoModel.code = String.valueOf(errorNo);
                if (isAttached()) {
                    getView().onLoginError(userInfoModel);
                }
            }
        });
    }

    public final Map<String, Object> buildConfigParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", "3");
        return params;
    }

    public final Map<String, Object> buildTokenParams(String idToken) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", "3");
        params.put("apple_type", "2");
        params.put("id_token", idToken);
        return params;
    }

    /**
     * False for a null model or an empty uid or access_key; for example, uid "123" with an empty
     * access_key gives false.
     */
    public final boolean isUserValid(UserInfoModel userInfoModel) {
        return !(userInfoModel == null || TextUtils.isEmpty(userInfoModel.uid) || TextUtils.isEmpty(userInfoModel.access_key));
    }

    /**
     * Reads the cached raw response and parses it. When its code is "0", it pushes the model to
     * the view and returns true; an empty cache, another code or any exception gives false.
     */
    public final boolean loadCachedConfig() {
        try {
            String json = AppleConfigCache.getInstance().getAppleConfig();
            if (!TextUtils.isEmpty(json)) {
                AppleConfigResModel cached = new JSON().fromJson(json, AppleConfigResModel.class);
                if (TextUtils.equals("0", cached.code)) {
                    getView().onConfigSuccess(cached);
                    return true;
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }
}

/*
 * Runs the token-exchange login for the view. login builds the request parameters, hands them to
 * OAuthLoginModel, and turns the raw JSON result into UserInfoModel callbacks on the attached
 * view. A response with code "0" is saved to UserDao when it has a uid and access key, then
 * reported through onLoginSuccess. Any other code, a transport failure or a parse exception is
 * reported through onLoginResult with a message and code. The loading indicator is shown before
 * the request and hidden in onComplete.
 */
package com.calvalio.oauth_login.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.AgreementUtils;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class OAuthLoginPresenter extends BasePresenter2<OAuthLoginView> {

    public OAuthLoginModel model = new OAuthLoginModel();

    public void login(String accessKey, String keyType) {
        // Returns at once while isRequesting is true, so no second loading indicator or request is
        // started.
        if (isRequesting()) {
            return;
        }
        getView().showLoading();
        Map<String, Object> params = buildLoginParams(accessKey, keyType);
        model.requestLogin(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    UserInfoModel user = new JSON().fromJson(result, UserInfoModel.class);
                    if (TextUtils.equals("0", user.code)) {
                        // When the paid-download handling takes over, the view gets no login
                        // callback, but the model still calls onComplete, which hides the loading.
                        if (AgreementUtils.handlePaidDownload(user, getView().getContext())) {
                            return;
                        }
                        if (isValidUser(user)) {
                            // The login type is set to "4" before saving, and UserDao stores a
                            // clone while the original object goes on to the view.
                            user.login_type = "4";
                            UserDao.getInstance(getView().getContext()).saveUser(user.uid, user.login_type, user.clone());
                        }
                        if (isViewAttached())
                            getView().onLoginSuccess(user);
                    } else {
                        user.custom_message = ErrorCodes.resolveMessage(user.server_message, user.message, user.code);
                        if (isViewAttached())
                            getView().onLoginResult(user);
                    }
                } catch (Throwable e) {
                    // Any throwable from parsing or handling the result ends as a fixed
                    // network-error message with code -11, sent to onLoginResult.
                    AgreementUtils.logError("bl_oauth_login", e);

                    UserInfoModel user = new UserInfoModel();
                    user.custom_message = "网络异常，请重试";
                    user.code = String.valueOf(-11);
                    if (isViewAttached())
                        getView().onLoginResult(user);
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached())
                    getView().hideLoading();
            }

            @Override
            public void onFailure(String message, int errorCode) {
                UserInfoModel user = new UserInfoModel();
                user.custom_message = message;
                user.code = String.valueOf(errorCode);
                if (isViewAttached())
                    getView().onLoginResult(user);
            }
        });
    }

    public final Map<String, Object> buildLoginParams(String accessKey, String keyType) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accessKey);
        params.put("key_type", keyType);
        params.put("version", "3");
        // For example, keyType "2" gives acct_exchange_type "11", while "1" or null gives "10".
        if (TextUtils.equals(keyType, "2")) {
            params.put("acct_exchange_type", "11");
        } else {
            params.put("acct_exchange_type", "10");
        }
        return params;
    }

    public final boolean isValidUser(UserInfoModel user) {
        return !(user == null || TextUtils.isEmpty(user.uid) || TextUtils.isEmpty(user.access_key));
    }
}

/*
 * Turns the SMS screen's actions into three requests: sending a code, logging in with a code, and
 * fetching account info. Each method first returns if the view is detached, validates input with
 * toasts, shows loading, builds a parameter map with version "3" and hands a callback to its
 * request object. Replies are parsed as JSON. Code "0" is success; any other code gets a resolved
 * custom_message; a parse error becomes code "-11" with an empty message; a transport failure
 * carries its own message and status. Logins with both uid and access_key are saved through
 * UserDao before the view hears of them.
 */
package com.calvalio.phone_login.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.phone_login.model.SmsResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

public class SmsCodePresenter extends BasePresenter2<PhoneLoginView> {
    /**
     * One request object per endpoint, created with the presenter and reused for every call.
     */
    public SmsSendRequest smsSendRequest = new SmsSendRequest();
    public SmsLoginRequest smsLoginRequest = new SmsLoginRequest();
    public AccountInfoRequest accountInfoRequest = new AccountInfoRequest();

    public void sendSmsCode(String otp_action, String phone, String phone_code, boolean checked) {
        // isDetached is tested first, so checkSendInputs, which reads the view's context for its
        // toast text, runs only with a view attached.
        if (isDetached() || !checkSendInputs(phone, checked)) {
            return;
        }
        // Loading is hidden in onComplete, which the request object calls after both success and
        // failure.
        getView().showLoading();
        Map<String, Object> params = buildSmsParams(otp_action, phone, phone_code);
        smsSendRequest.requestSms(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    SmsResModel model = new JSON().fromJson(response, SmsResModel.class);
                    // The code is compared as a string, so a reply without a code fails this test
                    // and takes the error branch.
                    if (TextUtils.equals("0", model.code)) {
                        if (isViewAttached()) {
                            getView().onSmsSendSuccess(model);
                        }
                    } else {
                        // server_message, message and code are handed to ErrorCodes to pick the
                        // text the view will show.
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        if (isViewAttached()) {
                            getView().onSmsSendFailure(model);
                        }
                    }
                } catch (Throwable e) {
                    AgreementUtils.logError("phone_login", e);
                    // A reply that fails to parse, or any throw from the branches above, is
                    // reported as code "-11" with an empty message.
                    SmsResModel model = new SmsResModel();
                    model.custom_message = "";
                    model.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onSmsSendFailure(model);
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
            public void onFailure(String message, int statusCode) {
                // Transport and non-JSON failures arrive here; for example, a non-JSON body from
                // SmsSendRequest gives statusCode -10001, stored as "-10001".
                SmsResModel model = new SmsResModel();
                model.custom_message = message;
                model.code = String.valueOf(statusCode);
                if (isViewAttached()) {
                    getView().onSmsSendFailure(model);
                }
            }
        });
    }

    public void loginWithSmsCode(String phone, String phone_code, String code_key, String smsCode) {
        // Same order as sendSmsCode: the detached check comes before checkSmsCode touches the view
        // context.
        if (isDetached() || !checkSmsCode(smsCode)) {
            return;
        }
        getView().showLoading();
        Map<String, Object> params = buildLoginParams(phone, phone_code, code_key, smsCode);
        smsLoginRequest.requestSmsLogin(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(final String response) {
                try {
                    final UserInfoModel model = new JSON().fromJson(response, UserInfoModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        // If handlePaidDownload returns true, the method returns without saving
                        // the user or calling onLoginSuccess; loading is still hidden because the
                        // request object calls onComplete separately.
                        if (AgreementUtils.handlePaidDownload(model, SmsCodePresenter.this.getView().getContext())) return;
                        // Only a model with both uid and access_key is saved, tagged with login
                        // type "2", and a clone of it is what gets stored.
                        if (isUserValid(SmsCodePresenter.this,model)) {
                            model.login_type = "2";
                            UserDao.getInstance(getView().getContext()).saveUser(model.uid, "2", model.clone());
                        }
                        // The view is told of success even when the model failed isUserValid and
                        // nothing was saved.
                        if (isViewAttached()) {
                            getView().onLoginSuccess(model);
                        }
                    } else {
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        if (isViewAttached()) {
                            getView().onLoginFailure(model);
                        }
                    }
                } catch (Throwable e) {
                    AgreementUtils.logError("phone_login", e);
                    UserInfoModel model = new UserInfoModel();
                    model.custom_message = "";
                    model.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onLoginFailure(model);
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
            public void onFailure(String message, int statusCode) {
                UserInfoModel model = new UserInfoModel();
                model.custom_message = message;
                model.code = String.valueOf(statusCode);
                if (isViewAttached()) {
                    getView().onLoginFailure(model);
                }
            }
        });
    }

    /**
     * Fetches account info through AccountInfoRequest with only the version parameter. The flow
     * mirrors loginWithSmsCode, but a valid user is stored with login type "5" and results go to
     * onUserInfoSuccess and onUserInfoFailure.
     */
    public void getAccountInfo() {
        if (isDetached()){
            return;
        }
        getView().showLoading();
        Map<String,Object> params = buildUserInfoParams();
        accountInfoRequest.requestAccountInfo(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    final UserInfoModel model = new JSON().fromJson(response, UserInfoModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        if (AgreementUtils.handlePaidDownload(model, SmsCodePresenter.this.getView().getContext())) {
                            return;
                        }
                        if (isUserValid(SmsCodePresenter.this, model)) {
                            model.login_type = "5";
                            UserDao.getInstance(getView().getContext()).saveUser(model.uid, "5", model.clone());
                        }
                        if (isViewAttached()) {
                            getView().onUserInfoSuccess(model);
                        }
                    } else {
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        if (isViewAttached()) {
                            getView().onUserInfoFailure(model);
                        }
                    }
                } catch (Throwable e) {
                    AgreementUtils.logError("phone_login", e);
                    UserInfoModel model = new UserInfoModel();
                    model.custom_message = "";
                    model.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onUserInfoFailure(model);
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
            public void onFailure(String s, int i) {
                UserInfoModel model = new UserInfoModel();
                model.custom_message = s;
                model.code = String.valueOf(i);
                if (isViewAttached()) {
                    getView().onUserInfoFailure(model);
                }
            }
        });
    }
    public final Map<String, Object> buildUserInfoParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("version", "3");
        return params;
    }

    /**
     * Maps arguments onto the send endpoint's keys: otp_action becomes otp_type, phone becomes
     * otp_channel_no, and the channel category is fixed to "tel".
     */
    public final Map<String, Object> buildSmsParams(String otp_action, String phone, String phone_code) {
        Map<String, Object> params = new HashMap<>();
        params.put("otp_type", otp_action);
        params.put("otp_channel_no", phone);
        params.put("country_code", phone_code);
        params.put("otp_channel_category", "tel");
        params.put("version", "3");
        return params;
    }

    /**
     * code_key becomes captcha_key and smsCode becomes otp, sent alongside the caller's phone and
     * country code.
     */
    public final Map<String, Object> buildLoginParams(String phone, String phone_code, String code_key, String smsCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("country_code", phone_code);
        params.put("captcha_key", code_key);
        params.put("otp", smsCode);
        params.put("version", "3");
        return params;
    }

    /**
     * A null or empty phone fails first with the phone tip; only a non-empty phone reaches the
     * agreement check. Returns true only when both checks pass.
     */
    public final boolean checkSendInputs(String phone, boolean isAgree) {
        String tip;
        if (TextUtils.isEmpty(phone)) {
            tip = getStringRes("gsc_string_tip_phone_input");
            ToastHelper.show(tip);
            return false;
        }
        if (!isAgree) {
            ToastHelper.show(getStringRes("gsc_string_tip_terms"));
            return false;
        }
        return true;
    }

    /**
     * Resolves a string resource by name through the view's context, so it needs an attached view.
     */
    public final String getStringRes(String key) {
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), key));
    }

    /**
     * A null or empty code fails with a toast; anything else passes, with no length or digit
     * check.
     */
    public final boolean checkSmsCode(String code) {
        boolean result = true;
        String tip;
        if (TextUtils.isEmpty(code)) {
            tip = getStringRes("gsc_string_tip_sms_input");
            ToastHelper.show(tip);
            result = false;
        }
        return result;
    }

    /**
     * True only for a non-null model whose uid and access_key are both non-empty.
     */
    public final boolean hasUidAndKey(UserInfoModel model) {
        return model != null && !(TextUtils.isEmpty(model.uid) || TextUtils.isEmpty(model.access_key));
    }

    /**
     * Static entry used from the anonymous callbacks; it delegates to hasUidAndKey.
     */
    public static boolean isUserValid(SmsCodePresenter mPresenter, UserInfoModel userInfoModel) {

        return mPresenter.hasUidAndKey(userInfoModel);
    }
}

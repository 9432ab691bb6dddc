/*
 * Runs a phone-number login for an AppleSmsView in two steps. sendSmsCode checks the phone and the
 * terms box, then asks AppleRequestModel to send a code; appleLogin checks that a code was typed
 * and posts the login through AppleLoginRequest. A failed input check shows a toast and returns
 * before loading is shown. Both network flows parse the body, treat code "0" as success, turn
 * other codes into a custom_message through ErrorCodes.resolveMessage and report local exceptions
 * with code "-11". Loading is hidden in onComplete.
 */
package com.calvalio.apple.mvp;

import android.text.TextUtils;

import com.calvalio.apple.model.SmsResModel;
import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

public class ApplePhoneLoginPresenter extends BasePresenter2<AppleSmsView> {

    /**
     * 发送验证码
     */
    public AppleRequestModel smsRequest = new AppleRequestModel();

    public AppleLoginRequest loginRequest = new AppleLoginRequest();

    /**
     * otpType is passed through unchanged as otp_type; mobile and countryCode go into the
     * parameters built by buildSmsParams.
     */
    public void sendSmsCode(String otpType, final String mobile, final String countryCode, boolean tickTerms) {
        if (isDetached()) {
            return;
        }
        // The detach check runs first, so the toast strings in checkPhoneAndTerms can read the
        // view's context.
        if (!checkPhoneAndTerms(mobile, tickTerms)) {
            return;
        }
        getView().showLoading();
        Map<String, Object> params = buildSmsParams(otpType, mobile, countryCode);
        smsRequest.sendRequest(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    // An exception from parsing, or from the view callbacks inside this try, is
                    // caught below and reported as an SMS error.
                    SmsResModel smsResModel = new JSON().fromJson(response, SmsResModel.class);
                    if (TextUtils.equals("0", smsResModel.code)) {
                        if (isAttached()) {
                            getView().onSmsSuccess(smsResModel);
                        }
                    } else {
                        // resolveMessage receives the response's server_message, message and code,
                        // in that order, to build the text shown by onSmsError.
                        smsResModel.custom_message = ErrorCodes.resolveMessage(smsResModel.server_message, smsResModel.message, smsResModel.code);
                        if (isAttached()) {
                            getView().onSmsError(smsResModel);
                        }
                    }
                } catch (Throwable t) {
                    AgreementUtils.logError("apple_login", t);
                    SmsResModel smsResModel = new SmsResModel();
                    smsResModel.custom_message = "网络异常，请重试";
                    smsResModel.code = String.valueOf(-11);
                    if (isAttached()) {
                        getView().onSmsError(smsResModel);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (isAttached()) {
                    getView().hideLoading();
                }
            }

            // Receives HTTP errors and the -10001 case for a body that is not a JSON object;
            // errorNo becomes the code string.
            @Override
            public void onFailure(String custom_message, int errorNo) {
                SmsResModel smsResModel = new SmsResModel();
                smsResModel.custom_message = custom_message;
                smsResModel.code = String.valueOf(errorNo);
                if (isAttached()) {
                    getView().onSmsError(smsResModel);
                }
            }
        });
    }

    /**
     * captchaKey and openId are passed through unchanged; only otp is checked locally, and only
     * for emptiness.
     */
    public void appleLogin(String mobile, String countryCode, String captchaKey, String otp, String openId) {
        if (isDetached()) {
            return;
        }
        if (!checkSmsCode(otp)) {
            return;
        }
        getView().showLoading();
        Map<String, Object> params = buildLoginParams(mobile, countryCode, captchaKey, otp, openId);
        loginRequest.sendRequest(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    UserInfoModel userInfoModel = new JSON().fromJson(response, UserInfoModel.class);
                    if (TextUtils.equals("0", userInfoModel.code)) {
                        // A true result from handlePaidDownload ends handling without saving or
                        // reporting the user. AppleLoginRequest still calls onComplete afterwards,
                        // so loading is hidden.
                        if (AgreementUtils.handlePaidDownload(userInfoModel, getView().getContext())) {
                            return;
                        }
                        // Only a user with both uid and access_key is saved, under uid and login
                        // type "3"; onLoginSuccess is called either way.
                        if (isUserValid(userInfoModel)) {
                            userInfoModel.login_type = "3";
                            // The clone is taken after login_type is set, so the stored copy
                            // carries "3" too.
                            UserDao.getInstance(getView().getContext()).saveUser(userInfoModel.uid, "3", userInfoModel.clone());
                        }
                        if (isAttached()) {
                            getView().onLoginSuccess(userInfoModel);
                        }
                    } else {
                        userInfoModel.custom_message = ErrorCodes.resolveMessage(userInfoModel.server_message, userInfoModel.message, userInfoModel.code);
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

    public final Map<String, Object> buildSmsParams(String otpType, String mobile, String countryCode) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("otp_type", otpType);
        // The phone number is sent as otp_channel_no, with otp_channel_category fixed to "tel".
        params.put("otp_channel_no", mobile);
        params.put("country_code", countryCode);
        params.put("otp_channel_category", "tel");
        params.put("version", "3");
        return params;
    }

    /**
     * Unlike buildSmsParams, the number goes under "mobile" and apple_type "2" is added; all
     * values are put as given, nulls included.
     */
    public final Map<String, Object> buildLoginParams(String mobile, String countryCode, String captchaKey, String otp, String openId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("country_code", countryCode);
        params.put("captcha_key", captchaKey);
        params.put("otp", otp);
        params.put("open_id", openId);
        params.put("apple_type", "2");
        params.put("version", "3");
        return params;
    }

    /**
     * Only emptiness is checked, and the phone comes first: an empty phone with the box unticked
     * shows only the phone toast.
     */
    public final boolean checkPhoneAndTerms(String phone, boolean tick) {
        // 手机号校验
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(getStringRes("gsc_string_tip_phone_input"));
            return false;
        } else if (!tick) {
            // 条款勾选校验
            ToastHelper.show(getStringRes("gsc_string_tip_terms"));
            return false;
        }
        return true;
    }

    /**
     * A null or "" code is rejected with a toast; any other string passes, even whitespace.
     */
    public final boolean checkSmsCode(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastHelper.show(getStringRes("gsc_string_tip_sms_input"));
            return false;
        }
        return true;
    }

    /**
     * Same rule as in AppleLoginPresenter: a null model, an empty uid or an empty access_key gives
     * false.
     */
    public final boolean isUserValid(UserInfoModel userInfoModel) {
        return !(userInfoModel == null || TextUtils.isEmpty(userInfoModel.uid) || TextUtils.isEmpty(userInfoModel.access_key));
    }

    /**
     * Resolves a string resource by name through ResourceUtils and the view's context, so it needs
     * an attached view.
     */
    public final String getStringRes(String keyRes) {
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), keyRes));
    }
}

/*
 * Handles phone login in two requests: sendSmsCode asks SmsCodeModel for a one-time code, and
 * loginByPhone sends the phone, country code, safe code and received code through PhoneLoginModel.
 * Both check isBusy and their inputs first, show loading, build a parameter map and parse the raw
 * JSON reply into SmsResModel or UserInfoModel. Code "0" is success; other codes get a
 * custom_message from ErrorCodes.resolveMessage, and failures arrive as a message plus code.
 * Loading is hidden in onComplete, which the models call after every outcome.
 */
package com.calvalio.login_failure.mvp;

import android.text.TextUtils;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.login_failure.model.SmsResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

public class PhoneLoginPresenter extends BasePresenter2<PhoneLoginView> {

    public PhoneLoginModel phoneLoginModel = new PhoneLoginModel();
    /**
     * Separate model instances serve the code request and the login request; both are public and
     * created with the presenter.
     */
    public SmsCodeModel smsCodeModel = new SmsCodeModel();

    /**
     * 验证码
     */
    public void sendSmsCode(String otpType, String countryCode, String countryName, boolean isAgree) {
        // A busy presenter ignores the call; checkPhoneInput can also stop it with a toast before
        // loading is shown.
        if (isBusy()) return;

        if (!checkPhoneInput(countryCode, isAgree)) return;

        getView().showLoading();

        // Arguments map by position: countryCode becomes otp_channel_no and countryName becomes
        // country_code in the built map.
        Map<String, Object> params = buildSmsParams(otpType, countryCode, countryName);

        smsCodeModel.requestSmsCode(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    SmsResModel smsResModel = new JSON().fromJson(data, SmsResModel.class);
                    // Only code "0" reaches onSmsSent; any other code is sent to onSmsError with a
                    // resolved message.
                    if (TextUtils.equals("0", smsResModel.code)) {
                        if (isViewAttached()) {
                            getView().onSmsSent(smsResModel);
                        }
                    } else {
                        smsResModel.custom_message = ErrorCodes.resolveMessage(
                                smsResModel.server_message,
                                smsResModel.message,
                                smsResModel.code
                        );
                        if (isViewAttached()) {
                            getView().onSmsError(smsResModel);
                        }
                    }
                } catch (Throwable e) {
                    // A failed or null parse lands here and is reported as code -11 with the fixed
                    // message.
                    AgreementUtils.logError("phone_login", e);
                    SmsResModel smsResModel = new SmsResModel();
                    smsResModel.custom_message = "网络异常，请重试";
                    smsResModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onSmsError(smsResModel);
                    }
                }
            }

            @Override
            public void onFailure(String error, int errCode) {
                SmsResModel smsResModel = new SmsResModel();
                smsResModel.custom_message = error;
                // errCode arrives from the model as an int, such as -10001 for a non-JSON body,
                // and is stored as text.
                smsResModel.code = String.valueOf(errCode);
                if (isViewAttached()) {
                    getView().onSmsError(smsResModel);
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

    /**
     * Every value here is a string, version included, and otp_channel_category is always "tel".
     */
    public final Map<String, Object> buildSmsParams(String otpType, String mobile, String areaCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("otp_type", otpType);
        map.put("otp_channel_no", mobile);
        map.put("country_code", areaCode);
        map.put("otp_channel_category", "tel");
        map.put("version", "3");
        return map;
    }

    /**
     * 登陆请求
     */
    public void loginByPhone(String mobile, String countryCode, String safeCode, String smsCode) {
        if (isBusy()) return;

        // checkSmsInput receives mobile as its first argument, so an empty phone number is caught
        // before the codes.
        if (!checkSmsInput(mobile, smsCode, safeCode)) return;

        getView().showLoading();

        Map<String, Object> params = buildPhoneLoginParams(mobile, countryCode, safeCode, smsCode);

        phoneLoginModel.requestPhoneLogin(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    UserInfoModel userDto = new JSON().fromJson(data, UserInfoModel.class);
                    if (TextUtils.equals("0", userDto.code)) {
                        // When handlePaidDownload returns true, the flow ends without
                        // onLoginSuccess.
                        if (!AgreementUtils.handlePaidDownload(userDto, getView().getContext())) {


                            // Only a reply with non-empty uid and access_key is stored, with
                            // login_type "2"; unlike account login, saveUser gets no account name.
                            // onLoginSuccess is called whether or not the user was stored.
                            if (isSessionValidFor(userDto)) {
                                userDto.login_type = "2";
                                UserDao.getInstance(getView().getContext()).saveUser(userDto.uid, "2", userDto.clone());
                            }

                            if (isViewAttached()) {
                                getView().onLoginSuccess(userDto);
                            }
                        }
                    } else {
                        userDto.custom_message = ErrorCodes.resolveMessage(
                                userDto.server_message,
                                userDto.message,
                                userDto.code
                        );
                        if (isViewAttached()) {
                            getView().onLoginError(userDto);
                        }
                    }
                } catch (Throwable e) {
                    // Any exception in parsing or storing, including a null parse result, is
                    // logged under phone_login and shown as code -11.
                    AgreementUtils.logError("phone_login", e);
                    UserInfoModel errDto = new UserInfoModel();
                    errDto.custom_message = "网络异常，请重试";
                    errDto.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onLoginError(errDto);
                    }
                }
            }

            @Override
            public void onFailure(String error, int errCode) {
                UserInfoModel errDto = new UserInfoModel();
                errDto.custom_message = error;
                errDto.code = String.valueOf(errCode);
                if (isViewAttached()) {
                    getView().onLoginError(errDto);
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

    public final Map<String, Object> buildPhoneLoginParams(String mobile, String countryCode, String safeCode, String smsCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("country_code", countryCode);
        map.put("captcha_key", safeCode);
        map.put("otp", smsCode);
        map.put("version", "3");
        return map;
    }

    /**
     * Checks that countryCode is non-empty before checking isAgree, toasting for the first check
     * that fails and returning false.
     */
    public final boolean checkPhoneInput(String countryCode, boolean isAgree) {
        if (TextUtils.isEmpty(countryCode)) {
            ToastHelper.show(getLocalizedString("gsc_string_tip_phone_input"));
            return false;
        }
        if (!isAgree) {
            ToastHelper.show(getLocalizedString("gsc_string_tip_terms"));
            return false;
        }
        return true;
    }

    /**
     * Checks in order the first argument, then safeCode, then smsCode; the first empty value shows
     * its toast and returns false.
     */
    public final boolean checkSmsInput(String countryCode, String smsCode, String safeCode) {
        if (TextUtils.isEmpty(countryCode)) {
            ToastHelper.show(getLocalizedString("gsc_string_tip_phone_input"));
            return false;
        }
        if (TextUtils.isEmpty(safeCode)) {
            ToastHelper.show(getLocalizedString("gsc_string_get_safe_code"));
            return false;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastHelper.show(getLocalizedString("gsc_string_tip_sms_input"));
            return false;
        }
        return true;
    }

    public final String getLocalizedString(String resId) {
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), resId));
    }

    /**
     * False for a null model or an empty uid or access_key; it gates storing the user, not
     * reporting success.
     */
    public final boolean isSessionValidFor(UserInfoModel userDto) {
        return !(userDto == null
                || TextUtils.isEmpty(userDto.uid)
                || TextUtils.isEmpty(userDto.access_key));
    }
}

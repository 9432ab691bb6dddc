/*
 * Drives phone-number sign-up in two network steps: sendSms asks for a one-time code, and register
 * submits the number, code key and typed code. Each step checks its input and shows a toast when
 * the check fails, then shows loading and builds a parameter map. It hands that map to one of the
 * two request objects held in the fields. Their raw string replies are parsed into models: code
 * "0" goes to the view's success callback and anything else to its fail callback, and onComplete
 * then hides loading.
 */
package com.calvalio.phone_reg.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ApiCallback;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.phone_reg.model.SmsResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

/**
 * 手机快捷注册逻辑
 */
public class PhoneRegPresenter extends BasePresenter2<PhoneRegView> {

    /**
     * The two request objects carry the register and code-sending calls; both reply with raw
     * strings that the callbacks below parse into models.
     */
    public RegisterRequest registerRequest = new RegisterRequest();
    public SmsOtpRequest otpRequest        = new SmsOtpRequest();

    /**
     * Static route to isAccountValid, used from the anonymous callback in register.
     */
    public static boolean isUserValid(PhoneRegPresenter presenter, UserInfoModel response) {
        return presenter.isAccountValid(response);
    }

    /**
     * 发送短信验证码
     *
     * @param channelType 渠道类型
     * @param channelNo   手机号/渠道号
     * @param countryCode 国家地区码
     * @param isChecked   是否同意协议
     */
    public void sendSms(String channelType, String channelNo, String countryCode, boolean isChecked) {
        // Returns before touching the view once the presenter is destroyed; an empty number or
        // unchecked terms stops here with a toast and sends nothing.
        if (isDestroyed()) return;
        if (!checkPhoneAndTerms(channelNo, isChecked)) return;

        getView().showLoading();
        Map<String, Object> params = buildSmsParams(channelType, channelNo, countryCode);

        otpRequest.sendOtp(params, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parsing and all that follows sit inside the try, so a malformed body, or an
                    // exception thrown from a view callback, ends in onSendSmsFail with code "-11"
                    // and a fixed retry message.
                    SmsResModel response = new JSON().fromJson(result, SmsResModel.class);
                    if (TextUtils.equals("0", response.code)) {
                        if (isViewAttached()) getView().onSendSmsSuccess(response);
                    } else {
                        // custom_message is picked by ErrorCodes from the server text, the plain
                        // message and the code.
                        response.custom_message = ErrorCodes.resolveMessage(response.server_message, response.message, response.code);
                        if (isViewAttached()) getView().onSendSmsFail(response);
                    }
                } catch (Throwable e) {
                    SmsResModel errorModel = new SmsResModel();
                    errorModel.custom_message = "网络异常，请重试";
                    errorModel.code = String.valueOf(-11);
                    if (isViewAttached()) getView().onSendSmsFail(errorModel);
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                // Transport failures bring a message and a numeric code; for example errorCode
                // -10001 from a non-JSON reply becomes code "-10001".
                SmsResModel errorModel = new SmsResModel();
                errorModel.custom_message = message;
                errorModel.code = String.valueOf(errorCode);
                if (isViewAttached()) getView().onSendSmsFail(errorModel);
            }

            @Override
            public void onComplete() {
                // Both request classes call this after onSuccess or onFailure, so loading is
                // hidden on every path, including the early return in register.
                if (isViewAttached()) getView().hideLoading();
            }
        });
    }

    /**
     * 注册用户
     *
     * @param mobile          手机号
     * @param countryCode     国家地区码
     * @param vfCodeKey       验证码标识
     * @param regCaptchaValue 注册验证码
     */
    public void register(String mobile, String countryCode, String vfCodeKey, String regCaptchaValue) {
        if (isDestroyed()) return;
        // Only the typed code is checked; mobile, countryCode and vfCodeKey go out unchecked.
        if (!checkOtpInput(regCaptchaValue)) return;

        getView().showLoading();
        Map<String, Object> params = buildRegisterParams(mobile, countryCode, vfCodeKey, regCaptchaValue);

        registerRequest.register(params, new ApiCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    UserInfoModel response = new JSON().fromJson(result, UserInfoModel.class);
                    if (TextUtils.equals("0", response.code)) {
                        // When handlePaidDownload returns true the method stops: no user is saved
                        // and neither register callback fires, though onComplete still hides
                        // loading.
                        if (AgreementUtils.handlePaidDownload(response, getView().getContext())) return;
                        // The user is stored only when uid and access_key are both non-empty;
                        // login_type "2" is written on the response and also passed to saveUser,
                        // which receives a clone. onRegisterSuccess fires in either case.
                        if (isUserValid(PhoneRegPresenter.this, response)) {
                            response.login_type = "2";
                            UserDao.getInstance(getView().getContext()).saveUser(response.uid, "2", response.clone());
                        }
                        if (isViewAttached()) getView().onRegisterSuccess(response);
                    } else {
                        response.custom_message = ErrorCodes.resolveMessage(response.server_message, response.message, response.code);
                        if (isViewAttached()) getView().onRegisterFail(response);
                    }
                } catch (Throwable e) {
                    UserInfoModel errorModel = new UserInfoModel();
                    errorModel.custom_message = "网络异常，请重试";
                    errorModel.code = String.valueOf(-11);
                    if (isViewAttached()) getView().onRegisterFail(errorModel);
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                UserInfoModel errorModel = new UserInfoModel();
                errorModel.custom_message = message;
                errorModel.code = String.valueOf(errorCode);
                if (isViewAttached()) getView().onRegisterFail(errorModel);
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) getView().hideLoading();
            }
        });
    }

    // ---------------- 内部辅助方法 ----------------

    public final boolean checkPhoneAndTerms(String channelNo, boolean isChecked) {
        // The number is checked before the terms box, so an empty number with unchecked terms
        // shows only the phone toast.
        if (TextUtils.isEmpty(channelNo)) {
            ToastHelper.show(getResString("gsc_string_tip_phone_input"));
            return false;
        }
        if (!isChecked) {
            ToastHelper.show(getResString("gsc_string_tip_terms"));
            return false;
        }
        return true;
    }

    public final boolean checkOtpInput(String vfCode) {
        if (TextUtils.isEmpty(vfCode)) {
            ToastHelper.show(getResString("gsc_string_tip_sms_input"));
            return false;
        }
        return true;
    }

    /**
     * A null response, an empty uid or an empty access_key each make the account invalid.
     */
    public final boolean isAccountValid(UserInfoModel response) {
        return response != null && !TextUtils.isEmpty(response.uid) && !TextUtils.isEmpty(response.access_key);
    }

    /**
     * Resolves a string resource by name through ResourceUtils and reads it from the view's
     * context, so it needs an attached view.
     */
    public final String getResString(String resName) {
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), resName));
    }

    /**
     * Both builders add version "3"; this one also fixes otp_channel_category to "tel", while
     * otp_type carries the caller's channel type.
     */
    public final Map<String, Object> buildSmsParams(String channelType, String channelNo, String countryCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("otp_type", channelType);
        params.put("otp_channel_no", channelNo);
        params.put("country_code", countryCode);
        params.put("otp_channel_category", "tel");
        params.put("version", "3");
        return params;
    }

    /**
     * vfCodeKey is sent as captcha_key and the typed code as otp.
     */
    public final Map<String, Object> buildRegisterParams(String mobile, String countryCode, String vfCodeKey, String regCaptchaValue) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("country_code", countryCode);
        params.put("captcha_key", vfCodeKey);
        params.put("otp", regCaptchaValue);
        params.put("version", "3");
        return params;
    }
}

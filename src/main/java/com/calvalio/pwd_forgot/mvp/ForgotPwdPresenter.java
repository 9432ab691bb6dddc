/*
 * Drives the forgot-password screen. Most actions check that a view is attached, show loading,
 * build a parameter map that always carries version "3", and hand it to one of four request
 * objects. The callbacks parse the JSON reply and report back to ForgotPwdView. A reply succeeds
 * only when its code is "0"; other codes get their text from ErrorCodes.resolveMessage, and parse
 * errors become code -11 with a generic retry message. Failures reported through the callbacks are
 * also passed to trackResult. The loader is hidden by each request's onComplete, or directly when
 * modifyPwd stops before sending.
 */
package com.calvalio.pwd_forgot.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ThreadUtils;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_forgot.model.ModifyPwdResModel;
import com.calvalio.pwd_forgot.model.SmsResModel;

import copy.google.json.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

public class ForgotPwdPresenter extends BasePresenter2<ForgotPwdView> {
    /**
     * The constructor builds the four request objects once, and they are reused for every call;
     * each one targets its own endpoint over the login host list.
     */
    public ModifyPwdRequest modifyPwdRequest;
    public LoginRequest loginRequest;
    public SmsRequest smsRequest;
    public CheckSmsRequest checkSmsRequest;

    public ForgotPwdPresenter() {
        modifyPwdRequest = new ModifyPwdRequest();
        loginRequest = new LoginRequest();
        smsRequest = new SmsRequest();
        checkSmsRequest = new CheckSmsRequest();
    }

    /**
     * 手机号登录
     */
    public void login(String mobile, String countryCode, String captchaKey, String sms) {
        // Returns quietly when no view is attached, because every later step calls getView(). An
        // empty sms code also stops here, with a toast and no request.
        if (!isViewAttached()) return;
        if (!validateSmsInput(sms)) {
            return;
        }
        getView().showLoading();
        Map<String, Object> params = buildLoginParams(mobile, countryCode, captchaKey, sms);
        loginRequest.requestLogin(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSON gson = new JSON();
                    UserInfoModel model = gson.fromJson(response, UserInfoModel.class);
                    // Only code "0" counts as success. The comparison is null-safe, so a reply
                    // without a code takes the error branch instead of throwing.
                    if (TextUtils.equals("0", model.code)) {
                        // When handlePaidDownload returns true, the reply ends here: nothing is
                        // saved and the view gets no success call, though onComplete still hides
                        // the loader.
                        if (AgreementUtils.handlePaidDownload(model, getView().getContext())) return;
                        // The user is saved only when both uid and access_key are non-empty, with
                        // login type "2" both set on the model and passed to saveUser. The view
                        // receives the model either way.
                        if (isValidUserInfo(model)) {
                            model.login_type = "2";
                            UserDao.getInstance(getView().getContext()).saveUser(model.uid, "2", model.clone());
                        }
                        getView().onUserInfoReceived(model);
                    } else {
                        // The text shown to the user is resolved from server_message, message and
                        // code. The same text goes to trackResult, with an empty string in place
                        // of a missing uid.
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        getView().onUserInfoFailed(model);
                        trackResult("phoneLogin", "forgotPwd", model.custom_message, TextUtils.isEmpty(model.uid) ? "" : model.uid, model.code, model.message);
                    }

                } catch (Exception hotException) {
                    // Any exception while parsing or handling the reply, including a null model,
                    // becomes a failure with code -11 and the generic retry message; message and
                    // uid on this error model stay unset.
                    UserInfoModel error = new UserInfoModel();
                    error.custom_message = "网络异常，请重试";
                    error.code = String.valueOf(-11);
                    getView().onUserInfoFailed(error);

                    trackResult("phoneLogin", "forgotPwd", error.custom_message, TextUtils.isEmpty(error.uid) ? "" : error.uid, error.code, error.message);
                }

            }

            @Override
            public void onComplete() {
                // LoginRequest calls this after onSuccess or onFailure on every outcome, so the
                // loader is hidden on each path.
                getView().hideLoading();
            }

            @Override
            public void onFailure(String error, int errorCode) {
                // Transport and non-JSON failures arrive here as a text plus a numeric code; for
                // example, -10001 becomes the code string "-10001". message is never set, so
                // trackResult receives it unset.
                UserInfoModel model = new UserInfoModel();
                model.custom_message = error;
                model.code = String.valueOf(errorCode);
                getView().onUserInfoFailed(model);
                trackResult("phoneLogin", "forgotPwd", model.custom_message, TextUtils.isEmpty(model.uid) ? "" : model.uid, model.code, model.message);
            }
        });
    }

    /**
     * Builds the OTP login form. The sms code is sent under "otp", and captchaKey is passed
     * through as given, even when empty or null.
     */
    public final Map<String, Object> buildLoginParams(String mobile, String countryCode, String captchaKey, String sms) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("country_code", countryCode);
        params.put("captcha_key", captchaKey);
        params.put("otp", sms);
        params.put("version", "3");
        return params;
    }

    /**
     * Unlike login, this method does not validate the code first: only a missing view stops the
     * request, so an empty verifyCode is still sent.
     */
    public void checkSms(String verifyTkt, String verifyTktType, String captchaKey, String verifyCode) {
        if (!isViewAttached()) return;
        getView().showLoading();
        Map<String, Object> params = buildCheckSmsParams(verifyTkt, verifyTktType, captchaKey, verifyCode);
        checkSmsRequest.requestCheckSms(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSON gson = new JSON();
                    CheckSmsModel model = gson.fromJson(response, CheckSmsModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        getView().onCheckSmsSuccess(model);
                    } else {
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        // Tracking runs before the view is told, the reverse of the login order.
                        // The uid slot is always an empty string for this call.
                        trackResult("checkSms", "forgotPwd", model.custom_message, "", model.code, model.message);
                        getView().onCheckSmsFailed(model);
                    }
                } catch (Exception hotException) {
                    CheckSmsModel error = new CheckSmsModel();
                    error.custom_message = "网络异常，请重试";
                    error.code = String.valueOf(-11);
                    getView().onCheckSmsFailed(error);

                    trackResult("checkSms", "forgotPwd", error.custom_message, "", error.code, error.message);
                }
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onFailure(String error, int errorCode) {
                CheckSmsModel model = new CheckSmsModel();
                model.custom_message = error;
                model.code = String.valueOf(errorCode);
                getView().onCheckSmsFailed(model);

                trackResult("checkSms", "forgotPwd", model.custom_message, "", model.code, model.message);
            }
        });
    }

    public final Map<String, Object> buildCheckSmsParams(String verifyTkt, String verifyTktType, String captchaKey, String verifyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("verify_tkt", verifyTkt);
        params.put("verify_tkt_type", verifyTktType);

        // Null or empty captchaKey is sent as an empty string, so the key is always present; for
        // example, captchaKey null puts captcha_key = "".
        if (!TextUtils.isEmpty(captchaKey)) {
            params.put("captcha_key", captchaKey);
        } else {
            params.put("captcha_key", "");
        }
        params.put("verify_code", verifyCode);
        params.put("version", "3");
        return params;
    }

    /**
     * For null or empty input, shows the localized "gsc_string_tip_sms_input" toast and returns
     * false. An attached view is needed because the text is resolved through its context.
     */
    public final boolean validateSmsInput(String sms) {
        if (TextUtils.isEmpty(sms)) {
            ToastHelper.show(getLocalizedString("gsc_string_tip_sms_input"));
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    public void sendSms(String otpType, String otpChannelNo, String countryCode) {
        // Same attach-and-load pattern as checkSms; the reply is tracked under "phoneSmsCode".
        if (!isViewAttached()) return;
        getView().showLoading();
        Map<String, Object> params = buildSmsParams(otpType, otpChannelNo, countryCode);
        smsRequest.requestSmsCode(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSON gson = new JSON();
                    SmsResModel model = gson.fromJson(response, SmsResModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        getView().onSmsCodeSent(model);
                    } else {
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        getView().onSmsCodeFailed(model);
                        trackResult("phoneSmsCode", "forgotPwd", model.custom_message, "", model.code, model.message);
                    }
                } catch (Exception hotException) {
                    SmsResModel error = new SmsResModel();
                    error.custom_message = "网络异常，请重试";
                    error.code = String.valueOf(-11);
                    getView().onSmsCodeFailed(error);

                    trackResult("phoneSmsCode", "forgotPwd", error.custom_message, "", error.code, error.message);
                }
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onFailure(String error, int errorCode) {
                SmsResModel model = new SmsResModel();
                model.custom_message = error;
                model.code = String.valueOf(errorCode);
                getView().onSmsCodeFailed(model);

                trackResult("phoneSmsCode", "forgotPwd", model.custom_message, "", model.code, model.message);
            }
        });
    }

    /**
     * Phone flow: otp_channel_category is fixed to "tel", while buildEmailSmsParams takes the
     * category as a parameter.
     */
    public final Map<String, Object> buildSmsParams(String otpType, String otpChannelNo, String countryCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("otp_type", otpType);
        params.put("otp_channel_no", otpChannelNo);
        params.put("country_code", countryCode);
        params.put("otp_channel_category", "tel");
        params.put("version", "3");
        return params;

    }

    /**
     * 邮箱验证码发送
     */
    public void sendEmailSms(String imgCode, String challenge, String validate, String seccode, String ctoken, String otpType, String otpChannelNo, String otpChannelCategory) {
        // This path neither checks isViewAttached nor calls showLoading, yet its callbacks still
        // call getView() and onComplete calls hideLoading.
        Map<String, Object> params = buildEmailSmsParams(imgCode, challenge, validate, seccode, ctoken, otpType, otpChannelNo, otpChannelCategory);
        smsRequest.requestSmsCode(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSON gson = new JSON();
                    SmsResModel model = gson.fromJson(response, SmsResModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        getView().onSmsCodeSent(model);
                    } else {
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        getView().onSmsCodeFailed(model);

                        // Failures on this path are tracked as "emailSmsCode" so they can be told
                        // apart from phone code requests, which share the same SmsRequest
                        // endpoint.
                        trackResult("emailSmsCode", "forgotPwd", model.custom_message, "", model.code, model.message);
                    }
                } catch (Exception hotException) {
                    SmsResModel error = new SmsResModel();
                    error.custom_message = "网络异常，请重试";
                    error.code = String.valueOf(-11);
                    getView().onSmsCodeFailed(error);

                    trackResult("emailSmsCode", "forgotPwd", error.custom_message, "", error.code, error.message);
                }
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }

            @Override
            public void onFailure(String error, int errorCode) {
                SmsResModel model = new SmsResModel();
                model.custom_message = error;
                model.code = String.valueOf(errorCode);
                getView().onSmsCodeFailed(model);

                trackResult("emailSmsCode", "forgotPwd", model.custom_message, "", model.code, model.message);
            }
        });
    }

    public final Map<String, Object> buildEmailSmsParams(String imgCode, String challenge, String validate, String seccode, String ctoken, String otpType, String otpChannelNo, String otpChannelCategory) {
        Map<String, Object> params = new HashMap<>();
        //有图形验证码时传 img_code，否则传 challenge、validate、seccode
        if (!TextUtils.isEmpty(imgCode)) {
            // For example, imgCode "7k2p" sends only img_code; imgCode "" sends challenge,
            // validate and seccode instead, whatever their values.
            params.put("img_code", imgCode);
        } else {
            params.put("challenge", challenge);
            params.put("validate", validate);
            params.put("seccode", seccode);
        }
        // ctoken and the three otp fields are sent on both branches.
        params.put("ctoken", ctoken);
        params.put("otp_type", otpType);
        params.put("otp_channel_no", otpChannelNo);
        params.put("otp_channel_category", otpChannelCategory);
        params.put("version", "3");
        return params;
    }


    /**
     * 重置密码
     */
    public void modifyPwd(final String verifyTkt, final String verifyTktType, final String captchaKey,
                          final String pwd, final String confirmPwd, final String verifyCode, final ISecurityService securityService,
                          final Activity activity) {
        if (!isViewAttached()) return;
        getView().showLoading();
        // Encryption runs on the ThreadUtils executor, so every view call this runnable makes
        // before sending goes through activity.runOnUiThread.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The security service answers with a map. A null map leads to the generic failure
                // at the bottom, and an empty rsa_cipher_str leads to a failure built from the
                // map's own rsa_message and rsa_code.
                HashMap<String, String> rsaMap = securityService.rsaForgotPwdEncrypt(pwd);
                if (rsaMap != null) {
                    String rsa_result = rsaMap.get("rsa_cipher_str");
                    if (TextUtils.isEmpty(rsa_result)) {
                        final ModifyPwdResModel model = new ModifyPwdResModel();
                        model.custom_message = rsaMap.get("rsa_message");
                        // String.valueOf turns a missing rsa_code into the four-character text
                        // "null".
                        model.code = String.valueOf(rsaMap.get("rsa_code"));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // No request was sent, so no onComplete will follow; the loader
                                // has to be hidden here, after the failure call.
                                getView().onModifyPwdFailed(model);
                                getView().hideLoading();
                            }
                        });
                    } else {
                        Map<String, Object> params;
                        try {
                            // The one cipher string fills both the pwd and the confirm_pwd slots
                            // of the form.
                            params = buildModifyPwdParams(verifyTkt, verifyTktType, captchaKey, rsa_result, rsa_result, verifyCode);
                        } catch (Throwable throwable) {
                            // If building the form throws, for example when encode gets a null
                            // value, the flow ends before sending and hides the loader directly.
                            final ModifyPwdResModel model = new ModifyPwdResModel();
                            model.custom_message = "网络异常，请重试";
                            model.code = String.valueOf(-11);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getView().onModifyPwdFailed(model);
                                    getView().hideLoading();
                                }
                            });
                            return;
                        }
                        // From here on, the flow matches the other actions: onComplete hides the
                        // loader and failures are tracked as "modifyPwd".
                        modifyPwdRequest.requestModifyPwd(params, new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSON gson = new JSON();
                                    ModifyPwdResModel model = gson.fromJson(response, ModifyPwdResModel.class);
                                    if (TextUtils.equals("0", model.code)) {
                                        getView().onModifyPwdReceived(model);
                                    } else {
                                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                                        getView().onModifyPwdFailed(model);

                                        trackResult("modifyPwd", "forgotPwd", model.custom_message, "", model.code, model.message);
                                    }
                                } catch (Exception hotException) {
                                    ModifyPwdResModel error = new ModifyPwdResModel();
                                    error.custom_message = "网络异常，请重试";
                                    error.code = String.valueOf(-11);
                                    getView().onModifyPwdFailed(error);

                                    trackResult("modifyPwd", "forgotPwd", error.custom_message, "", error.code, error.message);
                                }
                            }

                            @Override
                            public void onComplete() {
                                getView().hideLoading();
                            }

                            @Override
                            public void onFailure(String error, int errorCode) {
                                ModifyPwdResModel model = new ModifyPwdResModel();
                                model.custom_message = error;
                                model.code = String.valueOf(errorCode);
                                getView().onModifyPwdFailed(model);

                                trackResult("modifyPwd", "forgotPwd", model.custom_message, "", model.code, model.message);
                            }
                        });
                    }
                } else {
                    // A null map gets the generic -11 failure, delivered on the UI thread along
                    // with hideLoading.
                    final ModifyPwdResModel model = new ModifyPwdResModel();
                    model.custom_message = "网络异常，请重试";
                    model.code = String.valueOf(-11);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onModifyPwdFailed(model);
                            getView().hideLoading();
                        }
                    });
                }

            }
        });
    }

    /**
     * For example, uid "1001" with an empty access_key gives false, so login skips saving but
     * still passes the model to the view.
     */
    public final boolean isValidUserInfo(UserInfoModel userInfo) {
        return userInfo != null && !TextUtils.isEmpty(userInfo.uid) && !TextUtils.isEmpty(userInfo.access_key);
    }

    /**
     * Looks up the string resource id by name through ResourceUtils, then reads the text from the
     * view's context, so an attached view is required.
     */
    public final String getLocalizedString(String key) {
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), key));
    }

    /**
     * Both passwords are URL-encoded as UTF-8 before going into the map, so "ab+/=" is sent as
     * "ab%2B%2F%3D". A null password makes encode throw, and modifyPwd catches that.
     */
    public final Map<String, Object> buildModifyPwdParams(String verifyTkt, String verifyTktType, String captchaKey, String pwd, String confirmPwd, String verifyCode) throws UnsupportedEncodingException {
        Map<String, Object> params = new HashMap<>();
        params.put("verify_tkt", verifyTkt);
        params.put("verify_tkt_type", verifyTktType);
        params.put("pwd", URLEncoder.encode(pwd, "UTF-8"));
        params.put("confirm_pwd", URLEncoder.encode(confirmPwd, "UTF-8"));
        params.put("captcha_key", captchaKey);
        params.put("verify_code", verifyCode);
        params.put("version", "3");
        return params;
    }

}

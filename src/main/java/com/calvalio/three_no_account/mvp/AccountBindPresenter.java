/*
 * Validates phone-bind and SMS-code input, sends each request through its own model, parses the
 * JSON reply and passes the outcome to the attached AccountBindView. Both flows follow the same
 * path. They return early if there is no view, validate the input and toast the first missing
 * field, then call showLoading and build a parameter map. They then call the model and turn a "0"
 * code into a success callback and anything else into an error callback. The models call
 * onComplete after every outcome, and that is where loading is hidden. Each callback rechecks
 * isViewAttached because the reply can arrive after the view has gone.
 */
package com.calvalio.three_no_account.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.LogUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.three_no_account.model.SmsResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

public class AccountBindPresenter extends BasePresenter2<AccountBindView> {
    public SmsModel smsModel = new SmsModel();
    public BindModel bindModel = new BindModel();

    /**
     * otpCk is the captcha key that came with the SMS code and is sent as captcha_key; smsCode is
     * the typed code and is sent as otp. Nothing is sent unless mobile, otpCk and smsCode are all
     * non-empty.
     */
    public void bindAccount(String accessKey, String originUid, String mobile, String countryCode, String otpCk, String smsCode) {
        if (isViewDetached()) {
            return;
        }
        if (validateSmsInput(mobile, otpCk, smsCode)) {
            getView().showLoading();
            Map<String, Object> params = buildBindParams(accessKey, originUid, mobile, countryCode, otpCk, smsCode);
            // Taken from the view before the request starts because the user is saved in onSuccess
            // even if the view has detached by then, and that save has no attachment check.
            final Context appContext = getView().getContext().getApplicationContext();
            bindModel.bind(params, new RequestCallback<String>() {
                @Override
                public void onSuccess(String obj) {
                    try {
                        UserInfoModel model = new JSON().fromJson(obj, UserInfoModel.class);
                        // Only the exact string "0" counts as success; a missing code or "00" goes
                        // to the error branch.
                        if (TextUtils.equals("0", model.code)) {
                            // A success reply without uid or access_key is not saved, but the view
                            // is still told the bind succeeded.
                            if (validateUser(AccountBindPresenter.this, model)) {
                                // login_type is set before the clone is taken, so both the stored
                                // entry and the model passed to onBindSuccess carry "2".
                                model.login_type = "2";
                                UserDao.getInstance(appContext).saveUser(model.uid, "2", model.clone());
                            }
                            if (isViewAttached()) {
                                getView().onBindSuccess(model);
                            }
                        } else {
                            // Only custom_message is filled here, from the server message, the
                            // generic message and the code; the other parsed fields are left as
                            // they came.
                            model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                            if (isViewAttached()) {
                                getView().onBindError(model);
                            }
                        }
                    } catch (Throwable mew) {
                        LogUtils.e("phone_bind", mew);
                        UserInfoModel model = new UserInfoModel();
                        model.custom_message = "网络异常，请重试";
                        model.code = String.valueOf(-11);
                        if (isViewAttached()) {
                            getView().onBindError(model);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    UserInfoModel model = new UserInfoModel();
                    model.custom_message = errorMessage;
                    model.code = String.valueOf(errorCode);
                    if (isViewAttached()) {
                        getView().onBindError(model);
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
    }

    /**
     * Only the mobile number is checked before sending; type and countryCode go out as given, even
     * if empty.
     */
    public void requestSmsCode(String type, String mobile, String countryCode) {
        if (isViewDetached()) {
            return;
        }
        if (isPhoneValid(mobile)) {
            getView().showLoading();
            Map<String, Object> params = buildSmsParams(type, mobile, countryCode);
            smsModel.sendSms(params, new RequestCallback<String>() {
                @Override
                public void onSuccess(String obj) {
                    try {
                        SmsResModel smsResModel = new JSON().fromJson(obj, SmsResModel.class);
                        if (TextUtils.equals("0", smsResModel.code)) {
                            if (isViewAttached()) {
                                getView().onSmsSent(smsResModel);
                            }
                        } else {
                            smsResModel.custom_message = ErrorCodes.resolveMessage(smsResModel.server_message, smsResModel.message, smsResModel.code);
                            if (isViewAttached()) {
                                getView().onSmsError(smsResModel);
                            }
                        }
                    } catch (Throwable mew) {
                        // Same fallback as in bindAccount: any parse or read failure becomes code
                        // "-11" with the fixed retry message.
                        LogUtils.e("phone_bind", mew);
                        SmsResModel smsResModel = new SmsResModel();
                        smsResModel.custom_message = "网络异常，请重试";
                        smsResModel.code = String.valueOf(-11);
                        if (isViewAttached()) {
                            getView().onSmsError(smsResModel);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    SmsResModel model = new SmsResModel();
                    model.custom_message = errorMessage;
                    model.code = String.valueOf(errorCode);
                    if (isViewAttached()) {
                        getView().onSmsError(model);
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
    }

    /**
     * Maps arguments to the server's field names: originUid becomes uid, otpCk becomes captcha_key
     * and smsCode becomes otp, with version fixed at "3".
     */
    public final Map<String, Object> buildBindParams(String accessKey, String originUid, String mobile, String countryCode, String otpCk, String smsCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accessKey);
        params.put("uid", originUid);
        params.put("mobile", mobile);
        params.put("country_code", countryCode);
        params.put("captcha_key", otpCk);
        params.put("otp", smsCode);
        params.put("version", "3");
        return params;
    }

    /**
     * The number is sent as otp_channel_no under otp_channel_category "tel", and the type as
     * otp_type, with the same fixed version "3".
     */
    public final Map<String, Object> buildSmsParams(String type, String mobile, String countryCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("otp_type", type);
        params.put("otp_channel_no", mobile);
        params.put("country_code", countryCode);
        params.put("otp_channel_category", "tel");
        params.put("version", "3");
        return params;
    }

    public final boolean isPhoneValid(String phone) {
        boolean valid = true;
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(getStringByName("gsc_string_tip_phone_input"));
            valid = false;
        }
        return valid;
    }

    /**
     * Resolves the string by resource name through the view's context, so it must only run while a
     * view is attached; the shown callers run after the isViewDetached check.
     */
    public final String getStringByName(String name) {
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), name));
    }

    public static boolean validateUser(AccountBindPresenter presenter, UserInfoModel model) {
        return presenter.isValidAccount(model);
    }

    public final boolean isValidAccount(UserInfoModel model) {
        return model != null && !TextUtils.isEmpty(model.uid) && !TextUtils.isEmpty(model.access_key);
    }

    /**
     * Checks phone, then otpKey, then smsCode, and toasts only the first empty one. For phone
     * "123", an empty otpKey and smsCode "456", the get-code tip is shown and false is returned.
     */
    public final boolean validateSmsInput(String phone, String otpKey, String smsCode) {
        boolean isValid = false;
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(getStringByName("gsc_string_phone_safe_input"));
        } else if (TextUtils.isEmpty(otpKey)) {
            ToastHelper.show(getStringByName("gsc_string_get_safe_code"));
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastHelper.show(getStringByName("gsc_string_tip_sms_input"));
        } else {
            isValid = true;
        }
        return isValid;
    }
}

/*
 * Drives both guest upgrade requests over two models. sendSmsCode checks phone and terms, posts
 * OTP parameters through TouristBindModel and parses an SmsResModel. upgradeAccount checks the SMS
 * code, posts through TouristUpgradeModel, and on code "0" updates the stored login type and
 * clears guest data through a routed service. Each request returns early while isRequesting
 * reports one in flight, and shows loading before posting. onComplete hides the loading again.
 * Each view callback inside a reply is guarded by isViewAttached, since the reply can arrive after
 * the screen is gone.
 */
package com.calvalio.tourist.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.service.IAccountMoveService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.tourist.model.SmsResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

/**
 * 游客账号升级为正式账号
 */
public class TouristUpgradePresenter extends BasePresenter2<TouristBindView> {

    public TouristBindModel bindModel;
    public TouristUpgradeModel upgradeModel;

    public TouristUpgradePresenter() {
        // Each presenter owns its own pair of models, created once here.
        bindModel = new TouristBindModel();
        upgradeModel = new TouristUpgradeModel();
    }

    public void sendSmsCode(final String scene, String phone, final String areaCode, final boolean terms) {
        // Drops repeated taps while a request is still pending.
        if (isRequesting()) {
            return;
        }
        // Validation runs before showLoading, so rejected input only shows a toast.
        if (!checkPhoneAndTerms(phone, terms)) {
            return;
        }
        // Not guarded by isViewAttached, so sendSmsCode requires an attached view.
        getView().showLoading();
        final Map<String, Object> params = buildSmsParams(scene, phone, areaCode);
        bindModel.postRequest(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    SmsResModel smsModel = new JSON().fromJson(responseBody, SmsResModel.class);
                    // Only code "0" counts as success. Other codes get custom_message resolved
                    // from server_message, message and code before the view is told.
                    if (TextUtils.equals("0", smsModel.code)) {
                        //成功
                        if (isViewAttached()) {
                            getView().onSmsSuccess(smsModel);
                        }
                    } else {
                        //失败
                        smsModel.custom_message = ErrorCodes.resolveMessage(smsModel.server_message, smsModel.message, smsModel.code);
                        if (isViewAttached()) {
                            getView().onSmsFailure(smsModel);
                        }
                    }
                } catch (Throwable e) {
                    // Any exception, including a body that fails to parse, becomes code -11 with
                    // the fixed "network error, retry" text.
                    AgreementUtils.logError("tourist_login", e);
                    SmsResModel smsModel = new SmsResModel();
                    smsModel.custom_message = "网络异常，请重试";
                    smsModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onSmsFailure(smsModel);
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
            public void onFailure(String message, int code) {
                // Receives the model's -10001 for unreadable bodies and the library code for
                // network errors, wrapped the same way as server failures.
                SmsResModel smsModel = new SmsResModel();
                smsModel.custom_message = message;
                smsModel.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onSmsFailure(smsModel);
                }
            }
        });
    }

    public void upgradeAccount(String accessToken, String phone, String areaCode, String captcha, String smsCode, final UserInfoModel userInfo, int mainAccount) {
        if (isRequesting()) {
            return;
        }
        if (!checkSmsInput(smsCode)) {
            return;
        }
        getView().showLoading();
        Map<String, Object> params = buildUpgradeParams(accessToken, phone, areaCode, captcha, smsCode);
        // The application context is captured up front, so the database and service calls in the
        // reply do not depend on the view still being attached.
        final Context appContext = getView().getContext().getApplicationContext();
        upgradeModel.postRequest(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String responseBody) {
                try {
                    // This local shadows the upgradeModel field and holds the parsed server reply.
                    UserInfoModel upgradeModel = new JSON().fromJson(responseBody, UserInfoModel.class);
                    if (TextUtils.equals("0", upgradeModel.code)) {
                        //成功
                        UserDao.getInstance(appContext).updateLoginType(userInfo.uid, "2");
                        // Failures to resolve or run the routed AccountMove service are swallowed,
                        // so success is still reported to the view.
                        try {
                            IAccountMoveService moveService = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
                            moveService.clearTourist(appContext);
                        } catch (Throwable ff) {
                        }
                        if (isViewAttached()) {
                            getView().onUpgradeSuccess(userInfo);
                        }
                    } else {
                        //失败
                        upgradeModel.custom_message = ErrorCodes.resolveMessage(upgradeModel.server_message, upgradeModel.message, upgradeModel.code);
                        if (isViewAttached()) {
                            getView().onUpgradeFailure(upgradeModel);
                        }
                    }
                } catch (Throwable e) {
                    // Parse or processing errors map to code -11 with the fixed retry text, as in
                    // sendSmsCode.
                    AgreementUtils.logError("tourist_login", e);
                    UserInfoModel upgradeModel = new UserInfoModel();
                    upgradeModel.custom_message = "网络异常，请重试";
                    upgradeModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onUpgradeFailure(upgradeModel);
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
            public void onFailure(String message, int code) {
                // Transport and non-JSON failures become a UserInfoModel carrying only the message
                // and code.
                UserInfoModel upgradeModel = new UserInfoModel();
                upgradeModel.custom_message = message;
                upgradeModel.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onUpgradeFailure(upgradeModel);
                }
            }
        });
    }

    /**
     * 手机号及条款协议校验
     */
    public final boolean checkPhoneAndTerms(String phone, boolean termsCheck) {
        // Phone is checked before terms, so only one toast shows. For example, an empty phone with
        // unchecked terms reports only the phone prompt.
        boolean right = true;
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(getResString("gsc_string_tip_phone_input"));
            right = false;
        } else if (!termsCheck) {
            ToastHelper.show(getResString("gsc_string_tip_terms"));
            right = false;
        }
        return right;
    }

    /**
     * SMS校验
     */
    public final boolean checkSmsInput(String smsCode) {
        boolean right = true;
        // Only emptiness is checked; the length and format of the code are left to the server.
        if (TextUtils.isEmpty(smsCode)) {
            ToastHelper.show(getResString("gsc_string_tip_sms_input"));
            right = false;
        }
        return right;
    }

    /**
     * 获取字符串
     */
    public final String getResString(String res) {
        // Resolves the named string through the view's context, so callers need an attached view.
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(),res));
    }

    /**
     * SMS参数 - send
     */
    public final Map<String, Object> buildSmsParams(String scene, String phone, String areaCode) {
        // For example, scene "tourist_bind" with a phone and code produces otp_type,
        // otp_channel_no, country_code, "tel" as the channel category and version "3".
        Map<String, Object> params = new HashMap<>();
        params.put("otp_type", scene);
        params.put("otp_channel_no", phone);
        params.put("country_code", areaCode);
        params.put("otp_channel_category", "tel");
        params.put("version", "3");
        return params;
    }

    /**
     * 升级 - params
     */
    public final Map<String, Object> buildUpgradeParams(String accessToken, String phone, String areaCode, String captcha, String smsCode) {
        Map<String, Object> params = new HashMap<>();
        // The dialling code is sent as country_id here, unlike country_code in the SMS request.
        // captcha_key is expected to link back to the OTP send reply.
        params.put("access_key", accessToken);
        params.put("tel", phone);
        params.put("country_id", areaCode);
        params.put("captcha_key", captcha);
        params.put("otp", smsCode);
        params.put("version", "3");
        return params;
    }

}

/*
 * Requests an SMS verification code and submits a password change for a user, reporting every
 * outcome to the attached ModifyPwdView. sendSmsCode builds its map with createSmsParams and hands
 * it to SmsCodeRepository. submitModifyPwd encrypts the new password on a ThreadUtils worker
 * thread, builds its map with createModifyParams and posts it through ModifyPwdRepository.
 * Failures before the request reach the view through activity.runOnUiThread, each paired with
 * hideLoading. Responses are parsed with JSON into model classes, and the string code "0" means
 * success. A modify response can resubmit the same input, either with a server-supplied public key
 * (code -662) or once more through the security service (code 60010).
 */
package com.calvalio.pwd_modify.mvp;

import android.app.Activity;
import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.model.CipherBaseResModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.RsaUtils;
import com.calvalio.base.utils.ThreadUtils;
import com.calvalio.pwd_modify.mvp.model.ModifyPwdResModel;
import com.calvalio.pwd_modify.mvp.model.SmsResModel;

import copy.google.json.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

/**
 * Holds one repository per request type; the view is read through getView on each callback, so
 * results go to whichever view is attached when they arrive.
 */
public class ModifyPwdPresenter extends BasePresenter2<ModifyPwdView> {
    public ModifyPwdRepository modifyPwdRepo = new ModifyPwdRepository();
    public SmsCodeRepository smsRepo = new SmsCodeRepository();

    /**
     * uid is final because the callback logs it; this method does not call showLoading, but
     * onComplete always calls hideLoading.
     */
    public void sendSmsCode(final String uid, String img_code, String gt_challenge, String gt_validate, String gt_seccode, String ctoken, String otp_type, String otp_channel_category) {
        Map<String, Object> param = createSmsParams(uid, img_code, gt_challenge, gt_validate, gt_seccode, ctoken, otp_type, otp_channel_category);
        smsRepo.requestSmsCode(param, new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    SmsResModel resModel = new JSON().fromJson(data, SmsResModel.class);
                    // The code is compared as a string, so a missing code goes to the error
                    // branch; any exception from parsing or from the view calls falls to the catch
                    // below.
                    if (TextUtils.equals("0", resModel.code)) {
                        getView().onSmsSuccess(resModel);
                    } else {
                        // The text that ErrorCodes.resolveMessage builds from server_message,
                        // message and code is stored in custom_message, which is what the view and
                        // the log receive.
                        resModel.custom_message = ErrorCodes.resolveMessage(resModel.server_message, resModel.message, resModel.code);
                        getView().onSmsError(resModel);
                        logEvent("getSmsCode", "modify", resModel.custom_message, uid, resModel.code, resModel.message);
                    }
                } catch (Exception e) {
                    // A parse failure is reported as a synthetic code -11 with a fixed message;
                    // message stays at its default, and that default is what gets logged.
                    SmsResModel resModel = new SmsResModel();
                    resModel.custom_message = "网络异常，请重试";
                    resModel.code = String.valueOf(-11);
                    getView().onSmsError(resModel);
                    logEvent("getSmsCode", "modify", resModel.custom_message, uid, resModel.code, resModel.message);
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                // A transport failure only shows a toast and never reaches onSmsError; the
                // repository still calls onComplete afterwards, so loading is hidden.
                ToastHelper.show(errMsg);
            }

            @Override
            public void onComplete() {
                getView().hideLoading();
            }
        });
    }

    /**
     * cipherRes null means encrypt through securityService, and non-null means encrypt with its
     * cipher_key via RsaUtils; retry_time counts 60010 retries, and activity is needed to post
     * results back to the UI thread.
     */
    public void submitModifyPwd(final String uid, final String verify_type, final String captcha_key, final String pwd, final String confirm_pwd, final String otp, final ISecurityService securityService, final CipherBaseResModel cipherRes, final int retry_time, final Activity activity) {
        // The detached check happens only here, before showLoading; later callbacks call getView
        // without checking again.
        if (isViewDetached()) {
            return;
        }

        getView().showLoading();
        // Encryption runs off the main thread, so the early-error paths below hop to the UI thread
        // themselves.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String rsaPwd;
                if (cipherRes == null) {
                    // The returned map is read for rsa_cipher_str, rsa_message and rsa_code; a
                    // null map is reported as code -11.
                    HashMap<String, String> map = securityService.rsaRegEncrypt(pwd);
                    if (map == null) {
                        final ModifyPwdResModel resModel = new ModifyPwdResModel();
                        resModel.custom_message = "网络异常，请重试";
                        resModel.code = String.valueOf(-11);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().onModifyPwdError(resModel);
                                getView().hideLoading();
                            }
                        });
                        return;
                    }
                    rsaPwd = map.get("rsa_cipher_str");
                    // An empty cipher reports the service's own message and code; String.valueOf
                    // turns a missing rsa_code into the text "null".
                    if (TextUtils.isEmpty(rsaPwd)) {
                        final ModifyPwdResModel resModel = new ModifyPwdResModel();
                        resModel.custom_message = map.get("rsa_message");
                        resModel.code = String.valueOf(map.get("rsa_code"));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().onModifyPwdError(resModel);
                                getView().hideLoading();
                            }
                        });
                        return;
                    }
                } else {
                    // Only the PEM header and footer markers are removed before the remaining key
                    // text goes to RsaUtils.
                    String rsa_key = cipherRes.cipher_key.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
                    rsaPwd = RsaUtils.rsaEncrypt(pwd, rsa_key);
                }

                Map<String, Object> params;
                try {
                    // The same cipher text fills both pwd and confirm_pwd.
                    params = createModifyParams(uid, verify_type, captcha_key, rsaPwd, rsaPwd, otp);
                } catch (Throwable e) {
                    final ModifyPwdResModel resModel = new ModifyPwdResModel();
                    resModel.custom_message = "网络异常，请重试";
                    resModel.code = String.valueOf(-11);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getView().onModifyPwdError(resModel);
                            getView().hideLoading();
                        }
                    });
                    return;
                }
                modifyPwdRepo.requestModifyPwd(params, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(final String data) {
                        try {
                            ModifyPwdResModel resModel = new JSON().fromJson(data, ModifyPwdResModel.class);
                            if (TextUtils.equals("0", resModel.code)) {
                                //修改密码成功
                                getView().onModifyPwdSuccess(resModel);
                            } else {
                                // Server supplied a public key: encrypt again with it
                                if (cipherRes == null && TextUtils.equals(String.valueOf(-662), resModel.code)) {
                                    // The same body is parsed again as CipherBaseResModel to read
                                    // cipher_key; the cipherRes == null guard stops a submission
                                    // that already uses a server key from resubmitting on -662.
                                    CipherBaseResModel cipherRes = new JSON().fromJson(data, CipherBaseResModel.class);
                                    if (cipherRes != null && !TextUtils.isEmpty(cipherRes.cipher_key)) {
                                        submitModifyPwd(uid, verify_type, captcha_key, pwd, confirm_pwd, otp, securityService, cipherRes, 0, activity);
                                        return;
                                    }

                                }
                                // Retry once with the security service encryption
                                if (TextUtils.equals(String.valueOf(60010), resModel.code)
                                        && retry_time < 1) {
                                    // Code 60010 resubmits through the securityService path while
                                    // retry_time is below 1. The -662 resubmit passes retry_time 0;
                                    // this one passes retry_time + 1.
                                    submitModifyPwd(uid, verify_type, captcha_key, pwd, confirm_pwd, otp, securityService, null, retry_time + 1, activity);
                                } else {
                                    // Any non-zero code not handled above ends here, for example a
                                    // second 60010 once retry_time has reached 1, or a -662 whose
                                    // body has no cipher_key.
                                    resModel.custom_message = ErrorCodes.resolveMessage(resModel.server_message, resModel.message, resModel.code);
                                    getView().onModifyPwdError(resModel);
                                    // Unlike the SMS path, uid is logged as an empty string.
                                    logEvent("modifyPwd", "modify", resModel.custom_message, "", resModel.code, resModel.message);
                                }
                            }
                        } catch (Exception e) {
                            // Parse or view exceptions become the same synthetic -11 error used
                            // before the request.
                            ModifyPwdResModel resModel = new ModifyPwdResModel();
                            resModel.custom_message = "网络异常，请重试";
                            resModel.code = String.valueOf(-11);
                            getView().onModifyPwdError(resModel);
                            logEvent("modifyPwd", "modify", resModel.custom_message, "", resModel.code, resModel.message);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg, int errCode) {
                        // The repository's failure message and numeric code are copied into a
                        // model so the view handles them like a server error.
                        ModifyPwdResModel resModel = new ModifyPwdResModel();
                        resModel.custom_message = errMsg;
                        resModel.code = String.valueOf(errCode);
                        getView().onModifyPwdError(resModel);
                        logEvent("modifyPwd", "modify", resModel.custom_message, "", resModel.code, resModel.message);
                    }

                    @Override
                    public void onComplete() {
                        getView().hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Only pwd and confirm_pwd are URL-encoded as UTF-8; the other values go in as given, and
     * version is always "3".
     */
    public final Map<String, Object> createModifyParams(String uid, String verify_type, String captcha_key, String pwd, String confirm_pwd, String otp) throws UnsupportedEncodingException {
        Map<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("verify_type", verify_type);
        param.put("pwd", URLEncoder.encode(pwd, "UTF-8"));
        param.put("confirm_pwd", URLEncoder.encode(confirm_pwd, "UTF-8"));
        param.put("captcha_key", captcha_key);
        param.put("otp", otp);
        param.put("version", "3");
        return param;
    }

    /**
     * img_code wins when non-empty; otherwise all three challenge fields are put in even if null,
     * so an img_code of "" sends challenge, validate and seccode.
     */
    public final Map<String, Object> createSmsParams(String uid, String img_code, String gt_challenge, String gt_validate, String gt_seccode, String ctoken, String otp_type, String otp_channel_category) {
        Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(img_code)) {
            param.put("img_code", img_code);
        } else {
            param.put("challenge", gt_challenge);
            param.put("validate", gt_validate);
            param.put("seccode", gt_seccode);
        }
        param.put("ctoken", ctoken);
        param.put("uid", uid);
        param.put("otp_type", otp_type);
        param.put("otp_channel_category", otp_channel_category);
        param.put("version", "3");
        return param;
    }
}

/*
 * Drives real-name verification and auth-status queries for a RealNameAuthView. verifyRealName
 * checks the inputs, shows loading, and on a worker thread encrypts the card number. The first
 * pass encrypts through the security service; a retry encrypts with a server-supplied key and
 * hash. The request map goes out through the backup-line presenter, while queryAuthStatus uses the
 * primary-line presenter. Server codes map to success, a retry or a failure callback on the view.
 * Loading is hidden when a line presenter calls onComplete or when an early failure is posted
 * back.
 */
package com.calvalio.real_modify.mvp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.model.CipherBaseResModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.RsaUtils;
import com.calvalio.base.utils.ThreadUtils;
import com.calvalio.real_modify.model.RealNameResModel;

import copy.google.json.JSON;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

/**
 * 实名认证业务逻辑处理类，负责处理实名认证相关的业务逻辑
 */
public class RealNamePresenter extends BasePresenter2<RealNameAuthView> {
    /**
     * Each call reuses these two line presenters; they share host state through SdkConfigManager.
     */
    public BackupLinePresenter backupPresenter = new BackupLinePresenter();
    public PrimaryLinePresenter primaryPresenter = new PrimaryLinePresenter();

    /**
     * 执行实名认证验证
     *
     * @param user        用户UID
     * @param name        真实姓名
     * @param cardNum     身份证号
     * @param mService    安全服务接口，用于RSA加密
     * @param authModel   认证信息，第一次进来，该参数为空
     * @param count       第一次为0次，重试1次，为1
     * @param activity    Activity
     */
    public void verifyRealName(final String user, final String name, final String cardNum, final ISecurityService mService, final CipherBaseResModel authModel, final int count, final Activity activity) {
        // Nothing happens, not even a toast, once the view has been detached.
        if (!isDetached()) {
            // validateInput shows its own toast on failure, so a false result needs no further
            // message here.
            if (validateInput(name, cardNum)) {
                getView().showLoading();
                // Encryption and map building run off the UI thread; early failures below reach
                // the view through activity.runOnUiThread.
                ThreadUtils.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String secret;
                        //如果是首次加密
                        if (authModel == null) {
                            // First pass: the security service encrypts the card number; a null
                            // map is treated like a network failure with code -11.
                            HashMap<String, String> result = mService.rsaGameEncrypt(cardNum);
                            if (result == null) {
                                final RealNameResModel realNameResModel = new RealNameResModel();
                                realNameResModel.custom_message = "网络异常，请重试";
                                realNameResModel.code = String.valueOf(-11);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAttached()) {
                                            getView().onVerifyFailed(realNameResModel);
                                            getView().hideLoading();
                                        }
                                    }
                                });
                                return;
                            }
                            secret = result.get("rsa_cipher_str");
                            // An empty cipher means the service refused, so its own rsa_message
                            // and rsa_code are passed to the view instead of a generic text.
                            if (TextUtils.isEmpty(secret)) {
                                final RealNameResModel realNameResModel2 = new RealNameResModel();
                                realNameResModel2.custom_message = result.get("rsa_message");
                                realNameResModel2.code = String.valueOf(result.get("rsa_code"));
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAttached()) {
                                            getView().onVerifyFailed(realNameResModel2);
                                            getView().hideLoading();
                                        }
                                    }
                                });
                                return;
                            }
                        } else {
                            // Retry pass: the PEM header and footer are stripped so only the key
                            // body reaches RsaUtils, and the server hash is prepended to the card
                            // number before encryption.
                            String key = authModel.cipher_key.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
                            secret = RsaUtils.rsaEncrypt(authModel.hash + cardNum, key);
                        }
                        Map<String, Object> params = null;
                        try {
                            // The encrypted secret takes the card-number slot, so createParams
                            // URL-encodes ciphertext, not the raw number; an encoding exception is
                            // reported as code -11.
                            params = buildRequestMap(RealNamePresenter.this, user, name, secret);
                        } catch (Throwable e) {
                            final RealNameResModel realNameResModel3 = new RealNameResModel();
                            realNameResModel3.custom_message = "网络异常，请重试";
                            realNameResModel3.code = String.valueOf(-11);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAttached()) {
                                        getView().onVerifyFailed(realNameResModel3);
                                        getView().hideLoading();
                                    }
                                }
                            });
                            return;
                        }
                        getBackupPresenter(RealNamePresenter.this).requestBackupLines(params, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String msg) {
                                try {
                                    final RealNameResModel realNameResModel4 = new JSON().fromJson(msg, RealNameResModel.class);
                                    // Code "0" marks the uid verified in the local UserDao before
                                    // the view is told; the write happens even if the view has
                                    // detached.
                                    if (TextUtils.equals("0", realNameResModel4.code)) {
                                        UserDao userDao = UserDao.getInstance(activity);
                                        userDao.markRealnameVerified(user);
                                        if (isAttached()) {
                                            getView().onVerifySuccess(realNameResModel4);
                                        }
                                    } else {
                                        // Code -662 on the service-encrypted pass, with a usable
                                        // cipher_key and hash in the same body, restarts
                                        // verification with that key material; returning skips the
                                        // failure report.
                                        if (authModel == null && TextUtils.equals(String.valueOf(-662), realNameResModel4.code)) {
                                            CipherBaseResModel cipherBaseResModel = new JSON().fromJson(msg, CipherBaseResModel.class);
                                            if (cipherBaseResModel != null && !TextUtils.isEmpty(cipherBaseResModel.cipher_key) && !TextUtils.isEmpty(cipherBaseResModel.hash)) {
                                                verifyRealName(user, name, cardNum, mService, cipherBaseResModel, 0, activity);
                                                return;
                                            }
                                        }
                                        // Code 60010 is retried with service encryption only while
                                        // count is below 1: the first call (count 0) retries with
                                        // count 1, and a second 60010 falls through to
                                        // onVerifyFailed.
                                        if (TextUtils.equals(String.valueOf(60010), realNameResModel4.code)) {
                                            if (count < 1) {
                                                verifyRealName(user, name, cardNum, mService, null, count + 1, activity);
                                                return;
                                            }
                                        }
                                        // resolveMessage builds the text shown to the user from
                                        // server_message, message and code.
                                        realNameResModel4.custom_message = ErrorCodes.resolveMessage(realNameResModel4.server_message, realNameResModel4.message, realNameResModel4.code);
                                        if (isAttached()) {
                                            getView().onVerifyFailed(realNameResModel4);
                                        }
                                    }
                                } catch (Throwable e) {
                                    AgreementUtils.logError("real_name", e);
                                    final RealNameResModel realNameResModel5 = new RealNameResModel();
                                    realNameResModel5.custom_message = "网络异常，请重试";
                                    realNameResModel5.code = String.valueOf(-11);
                                    if (isAttached()) {
                                        getView().onVerifyFailed(realNameResModel5);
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
                            public void onFailure(String errorMsg, int code) {
                                // The error text and numeric code from the line presenter are
                                // passed on unchanged, with the code turned into a string.
                                final RealNameResModel realNameResModel6 = new RealNameResModel();
                                realNameResModel6.custom_message = errorMsg;
                                realNameResModel6.code = String.valueOf(code);
                                if (isAttached()) {
                                    getView().onVerifyFailed(realNameResModel6);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Static bridge to createParams used from the worker Runnable; an encoding exception
     * propagates to the caller's catch.
     */
    public static Map buildRequestMap(RealNamePresenter realNamePresenter, String uid, String name, String cardNum) throws Exception {
        return realNamePresenter.createParams(uid, name, cardNum);
    }

    public static BackupLinePresenter getBackupPresenter(RealNamePresenter realNamePresenter) {
        return realNamePresenter.backupPresenter;
    }

    /**
     * Sends only access_key through the primary line; code "0" opens the anti-addiction page via
     * onOpenAntiPage, and any other code or parse failure goes to onAuthError.
     */
    public void queryAuthStatus(final String accessKey) {
        if (!isDetached()) {
            getView().showLoading();
            Map<String, Object> params = new HashMap<>();
            params.put("access_key", accessKey);
            primaryPresenter.requestHostLines(params, new ResultCallback<String>() {
                @Override
                public void onSuccess(String msg) {
                    try {
                        final RealNameResModel resModel = new JSON().fromJson(msg, RealNameResModel.class);
                        if (TextUtils.equals("0", resModel.code)) {
                            if (isAttached()) {
                                getView().onOpenAntiPage(resModel);
                            }
                        } else {
                            resModel.custom_message = ErrorCodes.resolveMessage(resModel.server_message, resModel.message, resModel.code);
                            if (isAttached()) {
                                getView().onAuthError(resModel);
                            }
                        }
                    } catch (Throwable e) {
                        AgreementUtils.logError("real_name", e);
                        final RealNameResModel resModel = new RealNameResModel();
                        resModel.custom_message = "网络异常，请重试";
                        resModel.code = String.valueOf(-11);
                        if (isAttached()) {
                            getView().onAuthError(resModel);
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
                public void onFailure(String errorMsg, int code) {
                    final RealNameResModel resModel = new RealNameResModel();
                    resModel.custom_message = errorMsg;
                    resModel.code = String.valueOf(code);
                    if (isAttached()) {
                        getView().onAuthError(resModel);
                    }
                }
            });
        }
    }

    /**
     * Name is checked before card number, so when both are empty only the name prompt is shown.
     */
    public final boolean validateInput(String name, String cardNum) {
        if (TextUtils.isEmpty(name)) {
            ToastHelper.show(getStringByName("gsc_string_real_name_input"));
        } else if (TextUtils.isEmpty(cardNum)) {
            ToastHelper.show(getStringByName("gsc_string_card_num_input"));
        } else {
            return true;
        }
        return false;
    }

    public final String getStringByName(String resName) {
        // The string id is looked up by resource name at run time, so this needs an attached view
        // with a valid context.
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), resName));
    }

    public final Map<String, Object> createParams(String user, String name, String cardNum) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", user);
        // The name is UTF-8 Base64 with flag 2 (Base64.NO_WRAP), so no line breaks appear: "Li"
        // becomes "TGk=".
        params.put("real_name", Base64.encodeToString(name.getBytes("UTF-8"), 2));
        params.put("id_card", URLEncoder.encode(cardNum, "UTF-8"));
        // version is always sent as "3", alongside uid, real_name and id_card.
        params.put("version", "3");
        return params;
    }
}

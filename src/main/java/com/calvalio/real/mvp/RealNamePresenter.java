/*
 * Checks name and ID number on the caller's thread, then on a ThreadUtils worker encrypts the
 * number, builds request parameters and submits them through RealNameModel. Encryption takes one
 * of two paths: with no cipherModel the ISecurityService RSA call supplies the ciphertext; with a
 * cipherModel its hash is put in front of the number and RSA-encrypted with its PEM key. Server
 * codes drive retries: -662 on the service path resubmits with the returned key, and 60010
 * resubmits once more on the service path. Failures reach the view through onVerifyFailed, each
 * guarded by isViewAttached.
 */
package com.calvalio.real.mvp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.CipherBaseResModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.RsaUtils;
import com.calvalio.base.utils.ThreadUtils;
import com.calvalio.real.model.RealNameResModel;

import copy.google.json.JSON;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

/**
 * @description 实名认证presenter
 */
public class RealNamePresenter extends BasePresenter2<RealNameView> {

    /**
     * One model instance serves every submission from this presenter, retries included.
     */
    public RealNameModel model = new RealNameModel();

    /**
     * 提交认证信息
     * @param cipherModel 加密model
     * @param enterCount 已重试次数
     */
    public void submitAuth(final String uid, final String name, final String number, final ISecurityService securityService, final CipherBaseResModel cipherModel, final int enterCount, final Activity activity) {
        // Nothing is shown when the view is already gone, not even a toast.
        if (isDetached()) {
            return;
        }

        // validateInput shows its own toast, so an empty field returns before any loading
        // indicator appears.
        if (!validateInput(name, number)) {
            return;
        }

        // From here every path must hide loading: the early failures below hide it in their UI
        // runnables, and requests hide it in onComplete.
        getView().showLoading();

        // The RSA service call and the request run off the UI thread; only the early failure paths
        // post back with activity.runOnUiThread.
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String cipherEncrypt;
                if (cipherModel == null) {
                    // 调用rsa加密接口获取rsa密文等...
                    final HashMap<String, String> rsaGameEncrypt = securityService.rsaGameEncrypt(number);
                    // A null map from the service is shown as code -11 with a network-error
                    // message.
                    if (rsaGameEncrypt == null) {
                        final RealNameResModel model = new RealNameResModel();
                        model.custom_message = "网络异常，请重试";
                        model.code = String.valueOf(-11);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().onVerifyFailed(model);
                                    getView().hideLoading();
                                }
                            }
                        });
                        return;
                    }
                    // The ciphertext is used only when rsa_cipher_str is non-empty; otherwise the
                    // service's own rsa_message and rsa_code are shown, and a missing rsa_code
                    // becomes the string "null" through String.valueOf.
                    if (!TextUtils.isEmpty(rsaGameEncrypt.get("rsa_cipher_str"))) {
                        cipherEncrypt = rsaGameEncrypt.get("rsa_cipher_str");
                    } else {
                        final RealNameResModel model = new RealNameResModel();
                        model.custom_message = rsaGameEncrypt.get("rsa_message");
                        model.code = String.valueOf(rsaGameEncrypt.get("rsa_code"));
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().onVerifyFailed(model);
                                    getView().hideLoading();
                                }
                            }
                        });
                        return;
                    }
                } else {
                    // The hash goes directly in front of the number, so hash "ab" and number "123"
                    // give "ab123" before encryption.
                    cipherEncrypt = cipherModel.hash + number;
                    // The PEM header and footer markers are removed so only the key body is passed
                    // to rsaEncrypt.
                    cipherEncrypt = RsaUtils.rsaEncrypt(cipherEncrypt, cipherModel.cipher_key.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""));
                }

                Map<String, Object> param;
                try {
                    // Any Throwable from building the parameters, such as an encoding failure, is
                    // reported as code -11.
                    param = buildParams(uid, name, cipherEncrypt);
                } catch (Throwable throwable) {
                    final RealNameResModel model = new RealNameResModel();
                    model.custom_message = "网络异常，请重试";
                    model.code = String.valueOf(-11);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isViewAttached()) {
                                getView().onVerifyFailed(model);
                                getView().hideLoading();
                            }
                        }
                    });
                    return;
                }

                model.submit(param, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // An exception while parsing or reading the result falls to the catch
                            // below and is shown as code -11.
                            RealNameResModel obj = new JSON().fromJson(response, RealNameResModel.class);
                            if (TextUtils.equals("0", obj.code)) {
                                // The user is marked verified in UserDao before the view check, so
                                // the local record is updated even if the page has closed.
                                UserDao.getInstance(activity).markRealnameVerified(uid);
                                if (isViewAttached()) {
                                    getView().onVerifySuccess(obj);
                                }
                            } else {
                                // Only the service path retries on -662, so a second -662 after
                                // using a server key falls through to the checks below instead of
                                // looping; a reply missing cipher_key or hash also falls through.
                                if (cipherModel == null && TextUtils.equals(String.valueOf(-662), obj.code)) {
                                    // 服务端返回新的加密密钥，重新提交
                                    CipherBaseResModel cipherObj = new JSON().fromJson(response, CipherBaseResModel.class);
                                    if (cipherObj != null && !TextUtils.isEmpty(cipherObj.cipher_key) && !TextUtils.isEmpty(cipherObj.hash)) {
                                        // The retry starts a fresh submitAuth with the server key
                                        // and a count of 0; return skips the failure report for
                                        // this reply.
                                        submitAuth(uid, name, number, securityService, cipherObj, 0, activity);
                                        return;
                                    }
                                }
                                // 60010 retries once on the service path: count 0 resubmits with
                                // 1, and a second 60010 at count 1 is reported as a failure.
                                if (TextUtils.equals(String.valueOf(60010), obj.code) && enterCount < 1) {
                                    submitAuth(uid, name, number, securityService, null, enterCount + 1, activity);
                                } else {
                                    // custom_message is resolved from server_message, message and
                                    // code before the view shows it.
                                    obj.custom_message = ErrorCodes.resolveMessage(obj.server_message, obj.message, obj.code);
                                    if (isViewAttached()) {
                                        getView().onVerifyFailed(obj);
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            AgreementUtils.logError("real_name", throwable);
                            RealNameResModel realNameResModel = new RealNameResModel();
                            realNameResModel.custom_message = "网络异常，请重试";
                            realNameResModel.code = String.valueOf(-11);
                            if (isViewAttached()) {
                                getView().onVerifyFailed(realNameResModel);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        // Model failures keep their message and numeric code, for example -10001
                        // for a non-JSON reply.
                        RealNameResModel realNameResModel = new RealNameResModel();
                        realNameResModel.custom_message = message;
                        realNameResModel.code = String.valueOf(code);
                        if (isViewAttached()) {
                            getView().onVerifyFailed(realNameResModel);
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
        });
    }

    /**
     * 内容校验
     */
    public final boolean validateInput(String name, String idcard) {
        // Name is checked first, so at most one toast appears, for the first empty field; null and
        // "" both count as empty.
        boolean hasInput = true;
        if (TextUtils.isEmpty(name)) {
            hasInput = false;
            ToastHelper.show(getStringRes("gsc_string_real_name_input"));
        } else if (TextUtils.isEmpty(idcard)) {
            hasInput = false;
            ToastHelper.show(getStringRes("gsc_string_card_num_input"));
        }
        return hasInput;
    }

    public final String getStringRes(String str){
        // The resource id is looked up by name at runtime and read through the view's context, so
        // an attached view is required.
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), str));
    }

    /**
     * Returns parameters with the name Base64-encoded from UTF-8 bytes without line wrapping ("ab"
     * becomes "YWI="). The ciphertext passed as idcard is URL-encoded ("a+b=" becomes "a%2Bb%3D"),
     * and version is always "3".
     */
    public final Map<String, Object> buildParams(String uid, String name, String idcard) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        byte[] buf = name.getBytes("UTF-8");
        String real_name = Base64.encodeToString(buf, Base64.NO_WRAP);
        map.put("real_name", real_name);
        map.put("id_card", URLEncoder.encode(idcard, "UTF-8"));
        map.put("version", "3");
        return map;
    }
}

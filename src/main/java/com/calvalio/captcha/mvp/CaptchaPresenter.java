/*
 * Drives captcha loading for a CaptchaView through three request objects and turns each string
 * reply into a CaptchaResModel. Each load method returns at once when the presenter is detached,
 * then sends a request whose callback parses the JSON, treats code "0" as success and sends
 * anything else to onCaptchaFailed with a resolved message. Parse problems become code -11, and
 * transport or host failures carry the code supplied by the request class. onComplete is ignored
 * in all three callbacks.
 */
package com.calvalio.captcha.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.captcha.model.CaptchaResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class CaptchaPresenter extends BasePresenter2<CaptchaView> {

    /**
     * There is one request object per load method. Primary and fallback hit the same start path on
     * the login and pay hosts respectively, and backup hits the external path on the login hosts.
     */
    public CaptchaPrimaryRequest primaryCaptchaRequest = new CaptchaPrimaryRequest();
    public CaptchaFallbackRequest fallbackCaptchaRequest = new CaptchaFallbackRequest();
    public CaptchaBackupRequest backupCaptchaRequest = new CaptchaBackupRequest();

    public void loadCaptchaByCategory(String category) {
        if(isDetached()) {
            return;
        }

        final Map<String, Object> map = new HashMap<>();
        // The category and version "3" are the only parameters. loadCaptchaPrimary and
        // loadCaptchaFallback send an empty map instead.
        map.put("captcha_category", category);
        map.put("version", "3");

        // Only this method uses the backup request.
        backupCaptchaRequest.loadCaptcha(map, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSON gson = new JSON();
                    CaptchaResModel responseModel = gson.fromJson(result, CaptchaResModel.class);
                    // TextUtils.equals tolerates a null code, so a reply with no code field falls
                    // into the error branch instead of throwing.
                    if (TextUtils.equals("0", responseModel.code)) {
                        //请求成功
                        if (isViewAttached()) getView().onCaptchaReceived(responseModel);
                    } else {
                        //发生错误
                        responseModel.custom_message = ErrorCodes.resolveMessage(responseModel.server_message,
                                responseModel.message, responseModel.code);
                        // custom_message is filled from server_message, message and code before
                        // the model reaches the view, so the view still gets the parsed server
                        // fields.
                        if (isViewAttached()) getView().onCaptchaFailed(responseModel);
                    }
                } catch (Throwable t) {//返回的数据出现异常
                    // Any Throwable raised in the try lands here. That includes a
                    // NullPointerException if parsing yields null, or an exception thrown by the
                    // view callback itself. The view then gets a new model with code "-11" and an
                    // empty message.
                    AgreementUtils.logError("web", t);
                    CaptchaResModel responseModel = new CaptchaResModel();
                    responseModel.custom_message = "";
                    responseModel.code = String.valueOf(-11);
                    if (isViewAttached()) getView().onCaptchaFailed(responseModel);
                }
            }

            @Override
            public void onFailure(String error_message, int code) {
                // Failures from the request class, including its -10001 for a non-JSON body, are
                // wrapped in a new model whose code is the int as a string; for example, -10001
                // becomes "-10001".
                CaptchaResModel responseModel = new CaptchaResModel();
                responseModel.custom_message = error_message;
                responseModel.code = String.valueOf(code);
                if (isViewAttached()) getView().onCaptchaFailed(responseModel);
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Sends an empty parameter map through the primary request. The callback logic matches
     * loadCaptchaByCategory step for step.
     */
    public void loadCaptchaPrimary() {
        if(isDetached()) {
            return;
        }
        final HashMap<String, Object> map = new HashMap<>();
        primaryCaptchaRequest.loadCaptcha(map, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSON gson = new JSON();
                    CaptchaResModel responseModel = gson.fromJson(result, CaptchaResModel.class);
                    if (TextUtils.equals("0", responseModel.code)) {
                        //请求成功
                        if (isViewAttached()) getView().onCaptchaReceived(responseModel);
                    } else {
                        //发生错误
                        responseModel.custom_message = ErrorCodes.resolveMessage(responseModel.server_message
                                , responseModel.message, responseModel.code);
                        if (isViewAttached()) getView().onCaptchaFailed(responseModel);
                    }
                } catch (Throwable t) {//返回的数据出现异常
                    // The error is logged under the "web" tag before the failure reaches the view.
                    AgreementUtils.logError("web", t);
                    CaptchaResModel responseModel = new CaptchaResModel();
                    responseModel.custom_message = "";
                    responseModel.code = String.valueOf(-11);
                    if (isViewAttached()) getView().onCaptchaFailed(responseModel);
                }
            }

            @Override
            public void onFailure(String error_message, int code) {
                CaptchaResModel responseModel = new CaptchaResModel();
                responseModel.custom_message = error_message;
                responseModel.code = String.valueOf(code);
                if (isViewAttached()) getView().onCaptchaFailed(responseModel);
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * Follows the same flow as loadCaptchaPrimary, but through the fallback request, which uses
     * the pay hosts.
     */
    public void loadCaptchaFallback() {
        if(isDetached()) {
            return;
        }
        final HashMap<String, Object> map = new HashMap<>();
        fallbackCaptchaRequest.loadCaptcha(map, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSON gson = new JSON();
                    CaptchaResModel responseModel = gson.fromJson(result, CaptchaResModel.class);
                    if (TextUtils.equals("0", responseModel.code)) {
                        //请求成功
                        if (isViewAttached()) getView().onCaptchaReceived(responseModel);
                    } else {
                        //发生错误
                        responseModel.custom_message = ErrorCodes.resolveMessage(responseModel.server_message
                                , responseModel.message, responseModel.code);
                        if (isViewAttached()) getView().onCaptchaFailed(responseModel);
                    }
                } catch (Throwable t) {//返回的数据出现异常
                    AgreementUtils.logError("web", t);
                    CaptchaResModel responseModel = new CaptchaResModel();
                    responseModel.custom_message = "";
                    responseModel.code = String.valueOf(-11);
                    if (isViewAttached()) getView().onCaptchaFailed(responseModel);
                }
            }

            @Override
            public void onFailure(String error_message, int code) {
                // If the view has detached by now, the failure is dropped without being shown.
                CaptchaResModel responseModel = new CaptchaResModel();
                responseModel.custom_message = error_message;
                responseModel.code = String.valueOf(code);
                if (isViewAttached()) getView().onCaptchaFailed(responseModel);
            }

            @Override
            public void onComplete() {}
        });
    }
}

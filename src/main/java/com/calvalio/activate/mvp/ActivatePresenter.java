/*
 * Checks an activation code, sends it with the user's uid and access key through ActivateModel,
 * and turns the outcome into view calls. A request starts only while a view is attached and the
 * code is non-empty. showLoading is paired with hideLoading in onComplete, which the model calls
 * after both success and failure. Replies are parsed into BaseResModel: code "0" means success,
 * and any other code becomes an error with a resolved message.
 */
package com.calvalio.activate.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.model.BaseResModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.RequestCallback;
import com.calvalio.base.utils.LogUtils;
import com.calvalio.base.utils.ResourceUtils;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

/**
 * MVP-P
 */
public class ActivatePresenter extends BasePresenter2<ActivateView> {

    public ActivateModel activateModel = new ActivateModel();

    public void activate(String uid, String accessKey, String code) {
        if (isViewDetached()) {
            return;
        }
        if (!isCodeValid(code)) {
            return;
        }
        getView().showLoading();
        Map<String, Object> params = buildParams(uid, accessKey, code);
        // Each callback checks isViewAttached again because the view may have detached while the
        // request was in flight.
        activateModel.requestActivate(params, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    BaseResModel resModel = new JSON().fromJson(result, BaseResModel.class);
                    if (TextUtils.equals("0", resModel.code)) {
                        if (isViewAttached()) {
                            getView().onActivateSuccess(resModel);
                        }
                    } else {
                        // Non-zero codes get custom_message built from the server message, the
                        // local message and the code, so the view has one text to show.
                        resModel.custom_message = ErrorCodes.resolveMessage(resModel.server_message, resModel.message, resModel.code);
                        if (isViewAttached()) {
                            getView().onActivateError(resModel);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure to parse the reply or to call the view is reported as an error
                    // with code "-11" and a fixed retry message, so the view still gets a result.
                    LogUtils.logError("test_code", e);
                    BaseResModel resModel = new BaseResModel();
                    resModel.custom_message = "网络异常，请重试";
                    resModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onActivateError(resModel);
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                BaseResModel resModel = new BaseResModel();
                resModel.custom_message = msg;
                resModel.code = String.valueOf(code);
                if (isViewAttached()) {
                    getView().onActivateError(resModel);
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

    public final boolean isCodeValid(String code) {
        boolean flag = true;
        // Null and empty codes both fail here, show a toast and stop the request before any
        // loading starts.
        if (TextUtils.isEmpty(code)) {
            ToastHelper.show(getStringRes("gsc_string_closed_code"));
            flag = false;
        }
        return flag;
    }

    public final String getStringRes(String path) {
        // Needs an attached view, since both the context and the string id come from it; activate
        // only reaches this after its detach check.
        return getView().getContext().getString(ResourceUtils.getStringId(getView().getContext(), path));
    }

    public final Map<String, Object> buildParams(String uid, String accessKey, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("access_key", accessKey);
        params.put("activate_code", code);
        return params;
    }

}

/*
 * Loads account protection details for a uid through AccountProtectModel and routes the parsed
 * reply to the view, with showLoading before the request and hideLoading in onComplete.
 */
package com.calvalio.account_protect.mvp;

import android.text.TextUtils;

import com.calvalio.account_protect.mvp.modle.AccountProtectResModle;
import com.calvalio.base.ErrorCodes;
import com.calvalio.base.mvp.BaseMvpPresenter;
import com.calvalio.base.mvp.RequestCallback;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;

public class AccountProtectPresenter extends BaseMvpPresenter<AccountProtectView> {

    public AccountProtectModel model = new AccountProtectModel();

    public void loadAccountInfo(final String uid) {
        // With the view detached nothing happens at all: no loading indicator is shown and no
        // request is sent.
        if (!isViewDetached()) {
            getView().showLoading();
            Map<String, Object> params = buildParams(uid);
            model.fetchAccountProtect(params, new RequestCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    AccountProtectResModle result = new JSON().fromJson(response, AccountProtectResModle.class);
                    // Only code "0" counts as success. Any other code gets a resolved
                    // custom_message, hides the rows and is logged with the server's code and
                    // message.
                    if (TextUtils.equals("0", result.code)) {
                        getView().showAccountInfo(result);
                    } else {
                        result.custom_message = ErrorCodes.resolveMessage(result.server_message, result.message, result.code);
                        getView().hideAccountInfo(result);
                        logEvent("getUserInfo", "accountProtect", result.custom_message, uid, result.code, result.message);
                    }
                }

                @Override
                public void onComplete() {
                    getView().hideLoading();
                }

                @Override
                public void onFailure(String errorMessage, int errorCode) {
                    // Transport failures build an empty model that carries only the error message,
                    // so the logged code and message are the new object's default values.
                    AccountProtectResModle result = new AccountProtectResModle();
                    result.custom_message = errorMessage;
                    getView().hideAccountInfo(result);
                    logEvent("getUserInfo", "accountProtect", result.custom_message, uid, result.code, result.message);
                }
            });
        }
    }

    public final Map<String, Object> buildParams(String uid) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // Every request carries the uid and a fixed version of "3".
        params.put("version", "3");
        return params;
    }
}

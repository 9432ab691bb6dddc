/*
 * Authenticates with the id_token stored in the task's bundle and writes the outcome back into
 * that same bundle, which it returns. On success the bundle gets code 1 and the auth result. On an
 * ObraTixExceptionCode, two optional fields from the error's config are copied into the bundle,
 * and the error code and message go to onFailure. HTTP and I/O failures go to onFailure with code
 * 1 and a fixed message asking the user to check the network.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.auth.AuthApiClient;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class AuthTask extends TaskExecutor {
    public String limitAlertMessage = "";
    public String openId = "";


    public AuthTask(Context context, TaskCallBackListener listener, Bundle data) {
        super(context, listener, data);
    }

    @Override
    public Bundle doInBackground(String... params) {
        // Bundle.getString gives null when the key is absent, and that null is passed straight to
        // authenticate.
        String tokenId = bundle.getString("id_token");

        try {
            ObraTixAuth auth = AuthApiClient.authenticate(context, tokenId);

            bundle.putInt("code", 1);
            bundle.putParcelable("auth", auth);

        } catch (ObraTixExceptionCode exception) {
            int code = exception.mCode;
            LogUtils.printExceptionStackTrace(exception);

            JSONObject newConfig = exception.newConfig;
            if (newConfig != null) {

                // Each field is read in its own try, so a missing limit_alert_message does not
                // stop openId from being read.
                try {
                    limitAlertMessage = newConfig.getString("limit_alert_message");
                } catch (Throwable ignored) {

                }

                try {
                    openId = newConfig.getString("openId");
                } catch (Throwable ignored) {

                }

            }

            // These are written even when newConfig is null, so the bundle then gets the current
            // field values: empty by default, or whatever an earlier failure on this instance
            // left.
            bundle.putString("limit_alert_message", limitAlertMessage);
            bundle.putString("openId", openId);

            onFailure(code, exception.getErrorMessage());
        } catch (HttpException e) {
            LogUtils.printExceptionStackTrace(e);
            // Code 1 goes only to onFailure here and is not written to the bundle.
            onFailure(1, "请检查网络");

        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
            onFailure(1, "请检查网络");
        }
        return bundle;
    }
}

/*
 * Checks every response body after the request has gone through. When the body is a JSON object
 * and the path is one of six login endpoints, it reads the body as UserInfoModel and asks
 * CommonTools whether a purchase tip is needed. If one is, it opens the paid screen, clears the
 * current login in UserDao and cancels the call. The response object is returned in every case,
 * and any error during the check is ignored.
 */
package com.calvalio.base.interceptors;

import android.content.Context;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.interfaces.ApiEndpoints;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.CommonTools;

import copy.google.json.JSON;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class CommonCodeInterceptors implements Interceptor {
    public Context appContext;

    public CommonCodeInterceptors(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // The check runs only after the request has completed, on the real response.
        Response response = chain.proceed(oldRequest);

        try {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // The cloned read leaves the body readable for later interceptors and callers.
                String temp = readBody(responseBody);
                checkPaidDownload(temp, chain);
            }
        } catch (Throwable ignored) {
        }

        return response;
    }

    public final void checkPaidDownload(String temp, Interceptor.Chain chain) {
        // Only text that starts with "{" and ends with "}" is parsed as a user model.
        if (temp.startsWith("{") && temp.endsWith("}")) {
            UserInfoModel userInfo = new JSON().fromJson(temp, UserInfoModel.class);
            if (userInfo == null) {
                return;
            }
            // Runs before needShowPurchaseTip reads h5_paid_download_sameSign.
            CommonTools.parseH5PaidDownloadSameSign(userInfo);
            if (isTargetPath(chain)) {
                if (CommonTools.needShowPurchaseTip(userInfo.h5_paid_download, userInfo.h5_paid_download_sameSign)) {
                    Router.getInstance().build("/gsc_paid_library/PaidActivity").navigation();
                    // Resets every saved account's last_login, so no saved account stays current.
                    UserDao.getInstance(appContext).clearLastLogin();
                    chain.call().cancel();
                }
            }
        }
    }

    public final String readBody(ResponseBody responseBody) throws IOException {
        BufferedSource source = responseBody.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        return buffer.clone().readString(Charset.forName("UTF-8"));
    }

    /**
     * Compares only the URL path against the six endpoints; any exception gives false.
     */
    public final boolean isTargetPath(Interceptor.Chain chain) {
        try {
            String paramsPath = chain.request().url().url().getPath();
            return TextUtils.equals(paramsPath, ApiEndpoints.loginPath)
                    || TextUtils.equals(paramsPath, ApiEndpoints.tokenExchangePath)
                    || TextUtils.equals(paramsPath, ApiEndpoints.touristLoginPath)
                    || TextUtils.equals(paramsPath, ApiEndpoints.userTokenOauthLoginPath)
                    || TextUtils.equals(paramsPath, ApiEndpoints.thirdLoginPath)
                    || TextUtils.equals(paramsPath, ApiEndpoints.thirdLoginMobileBindPath);
        } catch (Throwable ignored) {
        }
        return false;
    }
}

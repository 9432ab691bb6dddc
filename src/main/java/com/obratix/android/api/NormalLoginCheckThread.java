/*
 * Logs a regular user in again with username and password once a minute until one attempt settles
 * the outcome. A successful BiliApiClient.login saves the fresh data through updateUser and
 * AccountStore.updateFromLogin, then stops the loop. An ObraTixExceptionCode with code -101 or
 * 500002 reports the failure, invalidates the account, logs the user out, notifies the listener
 * and stops. Other codes and network exceptions are only logged, so the loop tries again after the
 * next sleep.
 */
package com.obratix.android.api;

import android.content.Context;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.GameConfig;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class NormalLoginCheckThread extends LoginCheckThread {
    /**
     * The captcha key, value and model given at construction are reused unchanged on every
     * attempt.
     */
    public String captchaValue = null;
    public String captchaKey = null;
    public CaptchModel captcha = null;

    public NormalLoginCheckThread(Context context, UserParcelable user, String captchaKey, String captchaValue, CaptchModel mCaptcha) {
        super(context, user);
        this.captchaKey = captchaKey;
        this.captchaValue = captchaValue;
        this.captcha = mCaptcha;
    }

    @Override
    public void run() {
        while (this.running) {
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                LogUtils.printExceptionStackTrace(e);
            }
            // Checked after the sleep, so a stopChecking call during the wait prevents one more
            // login call.
            if (!this.running) {
                return;
            }
            try {
                ObraTixAuth sdkAuth = BiliApiClient.login(this.context, this.user.username, this.user.password, this.captchaKey, this.captchaValue, this.mode, this.captcha);
                updateUser(this.user, sdkAuth);
                this.accountStore.updateFromLogin(this.user, sdkAuth);
                this.running = false;
            } catch (ObraTixExceptionCode e1) {
                LogUtils.printExceptionStackTrace(e1);
                // Only these two codes end the loop as a failure. The event goes both through
                // ExpiresReporter and as a custom "login" event carrying the code, account and
                // message.
                if (e1.mCode == -101 || e1.mCode == 500002) {
                    this.reporter = new ExpiresReporter(this.context, GameConfig.appSecret, GameConfig.gameId, GameConfig.appId, "", "1", GameConfig.versionName, GameConfig.distributorId, "3");
                    this.reporter.reportEvent(1, this.user.username, e1.mCode, e1.getErrorMessage());
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("code", "" + e1.mCode);
                    hashMap.put("result", "1");
                    hashMap.put("account", this.user.username);
                    hashMap.put("message", e1.getErrorMessage());
                    hashMap.put("actionname", "login");
                    hashMap.put("postion", "LoginCheckedThread");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "LoginCheckedThread", "login", "", "1", hashMap);
                    // The account entry is invalidated by username and the session cleared before
                    // the listener is notified.
                    this.accountStore.invalidateByUsername(this.user.username, this.user);
                    SessionHelper.loginoutUser(this.context);
                    notifyAccountInvalid();
                    this.running = false;
                }
            } catch (HttpException e2) {
                LogUtils.printExceptionStackTrace(e2);
            } catch (IOException e3) {
                LogUtils.printExceptionStackTrace(e3);
            }
        }
    }
}

/*
 * Re-validates a regular user's saved access token once a minute until one attempt settles the
 * outcome. On success it copies nickname, avatars and uid from the result into its user copy,
 * saves through updateSavedUser and AccountStore.updateFromTokenLogin, and stops. For codes -101
 * and 500002 it reports the failure, invalidates the account by uid, logs the user out, notifies
 * the listener and stops. Other codes and network errors are logged and retried after the next
 * sleep.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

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

public class OneLoginCheckThread extends LoginCheckThread {
    public OneLoginCheckThread(Context context, UserParcelable user) {
        super(context, user);
    }

    @Override
    public void run() {
        while (this.running) {
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                LogUtils.printExceptionStackTrace(e);
            }
            if (!this.running) {
                return;
            }
            try {
                // Authenticates with the stored access token instead of a password, and passes no
                // captcha.
                ObraTixAuth sdkAuth = BiliApiClient.loginByToken(this.context, this.user.access_token, this.mode, (CaptchModel) null);
                // The copy is updated first, so updateSavedUser's uid guard compares the stored
                // uid with the uid from this result whenever mMid is non-empty. If they differ,
                // the stored user is not saved.
                this.user.nickname = sdkAuth.mUName;
                this.user.avatar = sdkAuth.mAvatar;
                this.user.s_avatar = sdkAuth.mBig_Avatar;
                if (!TextUtils.isEmpty(sdkAuth.mMid)) {
                    this.user.uid_long = Long.parseLong(sdkAuth.mMid);
                }
                updateSavedUser(this.user, sdkAuth);
                this.accountStore.updateFromTokenLogin(this.user, sdkAuth);
                this.running = false;
            } catch (ObraTixExceptionCode e1) {
                LogUtils.printExceptionStackTrace(e1);
                if (e1.mCode == -101 || e1.mCode == 500002) {
                    this.reporter = new ExpiresReporter(this.context, GameConfig.appSecret, GameConfig.gameId, GameConfig.appId, "", "1", GameConfig.versionName, GameConfig.distributorId, "3");
                    this.reporter.reportEvent(1, this.user.username, e1.mCode, e1.getErrorMessage());
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("code", "" + e1.mCode);
                    hashMap.put("result", "1");
                    hashMap.put("account", this.user.username);
                    hashMap.put("message", e1.getErrorMessage());
                    hashMap.put("actionname", "login");
                    hashMap.put("postion", "OneLoginCheckThread");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "OneLoginCheckThread", "login", "", "1", hashMap);
                    // Invalidates by the uid as a string, whereas the password thread invalidates
                    // by username.
                    this.accountStore.invalidateByUid(String.valueOf(this.user.uid_long), this.user);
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

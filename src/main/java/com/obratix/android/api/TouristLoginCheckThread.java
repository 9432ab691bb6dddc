/*
 * Re-validates a tourist's access token once a minute until one attempt settles the outcome. On
 * success it stops the loop, copies profile data and uid from the result into its tourist copy,
 * and saves through updateTouristUser. For codes -101 and 500002 it reports the failure with the
 * tourist's nickname as the account, logs the tourist out and notifies the listener. Other codes
 * and network errors are logged and retried after the next sleep.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.core.BiliApiClient;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.GameConfig;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class TouristLoginCheckThread extends LoginCheckThread {
    public TouristLoginCheckThread(Context context, TouristUserParceable user) {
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
                ObraTixAuth sdkAuth = BiliApiClient.loginByToken(this.context, this.touristUser.access_token, this.mode, (CaptchModel) null);
                // Cleared as soon as the token is accepted, before the stores are updated; the
                // other login threads clear it after their updates.
                this.running = false;
                this.touristUser.nickname = sdkAuth.mUName;
                this.touristUser.avatar = sdkAuth.mAvatar;
                this.touristUser.s_avatar = sdkAuth.mBig_Avatar;
                if (!TextUtils.isEmpty(sdkAuth.mMid)) {
                    this.touristUser.uid_long = Long.parseLong(sdkAuth.mMid);
                }
                updateTouristUser(this.touristUser, sdkAuth);
            } catch (ObraTixExceptionCode e1) {
                LogUtils.printExceptionStackTrace(e1);
                if (e1.mCode == -101 || e1.mCode == 500002) {
                    this.reporter = new ExpiresReporter(this.context, GameConfig.appSecret, GameConfig.gameId, GameConfig.appId, "", "1", GameConfig.versionName, GameConfig.distributorId, "3");
                    // For tourists, both failure reports use the nickname as the account value.
                    this.reporter.reportEvent(1, this.touristUser.nickname, e1.mCode, e1.getErrorMessage());
                    Map<String, String> hashMap = new HashMap<>();
                    hashMap.put("code", "" + e1.mCode);
                    hashMap.put("result", "1");
                    hashMap.put("account", this.touristUser.nickname);
                    hashMap.put("message", e1.getErrorMessage());
                    hashMap.put("actionname", "login");
                    hashMap.put("postion", "TouristLoginCheckedThread");
                    BaseSDKConnectManager.getInstance().reportCustomEvent(true, "TouristLoginCheckedThread", "login", "", "1", hashMap);
                    // No account-list entry is invalidated here; only the tourist session is
                    // cleared before the listener is notified.
                    SessionHelper.loginoutTourist(this.context);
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

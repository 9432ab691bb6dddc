/*
 * Picks the first login screen to open from stored state, trying four cases in a fixed order. An
 * already logged-in user from AgreementUtils goes to the auto-login screen. Otherwise the first
 * user in UserDao's recorded history goes to the login-record screen. Otherwise LoginStatus checks
 * a package name, and its result chooses between the OAuth login screen and the phone login
 * screen.
 */
package com.calvalio.pub;

import android.content.Context;

import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.LoginStatus;

import java.util.List;

public class LoginEntry {

    public static volatile LoginEntry instance;

    /**
     * Returns the stored instance, and creates it only when none exists yet.
     */
    public static LoginEntry getInstance() {
        if (instance == null)
            instance = new LoginEntry();
        return instance;
    }

    /**
     * Synchronized on the instance, so two calls through the singleton run one after the other.
     * Exactly one route is navigated per call.
     */
    public synchronized void openLoginPage(Context context) {
        UserInfoModel userInfoModel = AgreementUtils.getLoggedInUser(context);

        if (userInfoModel != null) {
            Router.getInstance()
                    .build("/gsc_auto_login_library/AutoLoginActivity")
                    .withParcelable("model", userInfoModel)
                    .navigation();

        } else {

            // Only the first recorded user is handed to the record screen. A null or empty list
            // falls through to the package check.
            List<UserInfoModel> users = UserDao.getInstance(context).getRecordedUsers(); //获取登录历史记录
            if (users != null && users.size() > 0) {
                Router.getInstance()
                        .build("/gsc_login_record_library/LoginRecordActivity")
                        .withParcelable("model", users.get(0))
                        .navigation();
            } else {
                // A true result from the package check opens OAuth login, and false opens phone
                // login.
                if (LoginStatus.checkLoginStatus(context, "tv.danmaku.bili")) {
                    Router.getInstance()
                            .build("/gsc_oauth_login_library/OAuthLoginActivity")
                            .navigation();
                } else {
                    Router.getInstance()
                            .build("/gsc_phone_login_library/PhoneLoginActivity")
                            .navigation();
                }
            }
        }
    }
}

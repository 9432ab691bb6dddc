/*
 * Runs an automatic login for the user model injected under "model" and picks the next screen from
 * the result. BaseActivity.onCreate calls startBusiness, which shows the loading dialog and passes
 * the model to commonService.doAutoLogin. The LoginCallback then routes the user. Success goes
 * through onLoginSuccess to the welcome route. Code -101 removes the stored user and opens the
 * login-record screen. Codes 60005, 60006, -11 or an exception may fall back to the cached user.
 * Other failures go through showLoginFallback, and onComplete hides the dialog and closes this
 * activity.
 */
package com.calvalio.auto_login;

import android.text.TextUtils;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.AppConfig;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.interfaces.LoginCallback;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceUtils;

import java.util.List;

import unnamed.ToastHelper;

@Route(path = "/gsc_auto_login_library/AutoLoginActivity")
public class AutoLoginActivity extends BaseActivity {

    /**
     * Filled by Router.inject in BaseActivity.onCreate before startBusiness reads it. Its uid,
     * login_type and renewal status feed the log events below.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    public ICommonService commonService;
    @Override
    public int getLayoutResId() {
        // The layout is looked up by name at runtime through ResourceUtils, not through a
        // generated resource constant.
        return ResourceUtils.getLayoutId(context, "gsc_activity_auto_login");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void startBusiness() {
        showLoading();
        // Both the success path and the failure path navigate elsewhere, and onComplete is the
        // only place this screen closes itself.
        commonService.doAutoLogin(userInfo, context, new LoginCallback() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                onLoginSuccess(userInfoModel);

            }

            @Override
            public void onComplete() {
                hideLoading();
                // Calling finish() clears needCallbackOnDestroy in BaseActivity, so the onDestroy
                // that follows sends no login-cancel or pay-cancel callback.
                AutoLoginActivity.this.finish();
            }

            // 自动登录失败
            @Override
            public void onFailure(UserInfoModel userInfoModel, boolean isException) {
                // The code is compared as text, so only the exact string "-101" matches. The
                // account is deleted and its record state cleared before the remaining records are
                // read, so the removed user cannot come back as the first record.
                if (TextUtils.equals(String.valueOf(-101), userInfoModel.code)) {
                    logLoginEvent("login", "auto_login", "0", userInfo, userInfoModel.code, userInfoModel.message, userInfo.login_type, CommonTools.checkLoginStatusForRenewal3(userInfo), CommonTools.checkLoginStatusForRenewal2(userInfo), "0");
                    ToastHelper.show(userInfoModel.custom_message);
                    UserDao.getInstance(context).deleteUserByUid(userInfo.uid);
                    UserDao.getInstance(context).clearRecodeState(userInfo.uid);
                    List<UserInfoModel> recordedUsers = UserDao.getInstance(context).getRecordedUsers();
                    // With at least one record left, the first one is passed as "model". Otherwise
                    // the record screen opens without a model.
                    if (recordedUsers != null && recordedUsers.size() > 0) {
                        Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity").
                                withParcelable("model", recordedUsers.get(0)).navigation();
                    } else {
                        Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity").navigation();
                    }
                }
                else {
                    // 以下情况直接退回缓存
                    if ((TextUtils.equals(String.valueOf(60005), userInfoModel.code)
                            || TextUtils.equals(String.valueOf(60006), userInfoModel.code)
                            || TextUtils.equals(String.valueOf(-11), userInfoModel.code)
                            || isException) && AppConfig.getInstance().isAutoLoginCache()) {
                        // This point is reached only when isAutoLoginCache is true, meaning
                        // autoLoginCache equals 1. A cached record with the same uid is then
                        // treated as a successful login and logged with cache "1".
                        UserInfoModel cacheUser = AgreementUtils.getUserByUid(context, userInfo.uid);
                        if (cacheUser != null) {
                            logLoginEvent("login", "auto_login", "1", cacheUser, cacheUser.code, cacheUser.message, cacheUser.login_type, CommonTools.checkLoginStatusForRenewal3(userInfo), CommonTools.checkLoginStatusForRenewal2(userInfo), "1");
                            onLoginSuccess(cacheUser);
                        } else {
                            // There is no cached record for this uid, so the failure is handled
                            // like any other.
                            showLoginFallback(userInfoModel);
                        }
                    }
                    else {
                        showLoginFallback(userInfoModel);
                    }
                }
            }
        });
    }



    /**
     * Logs the failed attempt with custom_message as the message, then shows that message as a
     * toast. It then opens the first recorded user on the record screen, or the phone login screen
     * when there are no records.
     */
    public void showLoginFallback(UserInfoModel userInfoModel) {
        logLoginEvent("login", "auto_login", "0", userInfo, userInfoModel.code, userInfoModel.custom_message, userInfo.login_type, CommonTools.checkLoginStatusForRenewal3(userInfo), CommonTools.checkLoginStatusForRenewal2(userInfo), "0");
        ToastHelper.show(userInfoModel.custom_message);
        List<UserInfoModel> recordedUsers = UserDao.getInstance(context).getRecordedUsers();
        if (recordedUsers == null || recordedUsers.size() <= 0) {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        } else {
            Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity").
                    withParcelable("model", recordedUsers.get(0)).navigation();
        }
    }


    public void onLoginSuccess(UserInfoModel userInfoModel) {
        // The logged login type comes from the injected model, while both expiry flags are
        // computed from the returned model.
        logLoginEvent("login", "auto_login", "1", userInfoModel, userInfoModel.code, userInfoModel.message, userInfo.login_type, CommonTools.checkLoginStatusForRenewal3(userInfoModel), CommonTools.checkLoginStatusForRenewal2(userInfoModel), "0");
        // The whole ActivityStack is finished before the welcome route is opened, and navigation
        // uses this activity as its context.
        finishAllActivities();
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity").withParcelable("model", userInfoModel).navigation(this);

    }

}

/*
 * Runs an Apple sign-in with the token injected as id_token as soon as business starts, on an
 * empty full-screen layout, and routes by the result. Success records tracking and a page event,
 * finishes all activities and opens the welcome screen. Failure finishes this screen and picks the
 * next screen from the error code, falling back to a toast.
 */
package com.calvalio.apple;

import android.text.TextUtils;
import android.view.View;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.apple.model.AppleConfigResModel;
import com.calvalio.apple.mvp.AppleLoginPresenter;
import com.calvalio.apple.mvp.AppleLoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_apple_library/AppleLoginActivity")
public class AppleLoginActivity extends BaseActivity<AppleLoginPresenter> implements AppleLoginView {

    @Autowired(name = "id_token")
    public String accountKey;

    @Override
    public void onConfigSuccess(AppleConfigResModel data) {
    }

    @Override
    public void onConfigError(AppleConfigResModel data) {
    }

    @Override
    public void onLoginSuccess(UserInfoModel data) {
        // Type "4" and result "1" give the tracking params {type=4, result=1}; failures send
        // result "2".
        trackLogin("login_result", false, "4", "1");
        logPageEvent("login", "apple_login", "1", data, data.code, data.message);
        finishAllActivities();
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                .withParcelable("model", data)
                .navigation(this);
    }

    @Override
    public void onLoginError(UserInfoModel data) {
        trackLogin("login_result", false, "4", "2");
        logPageEvent("login", "apple_login", "0", data, data.code, data.custom_message);
        // This screen finishes before any follow-up screen opens, so returning from that screen
        // does not come back here.
        finish();
        // Error codes are compared as strings, so data.code must hold the exact decimal text.
        if (TextUtils.equals(String.valueOf(500001), data.code)) {
            Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity")
                    .withParcelable("model", data)
                    .navigation();
        } else if (TextUtils.equals(String.valueOf(500031), data.code)) {
            Router.getInstance().build("/gsc_three_no_account_library/AppleThreeNoBindActivity")
                    .withParcelable("model", data)
                    .navigation();
        } else if (TextUtils.equals(String.valueOf(500051), data.code) && !TextUtils.isEmpty(data.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", data.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
        } else if (TextUtils.equals(String.valueOf(500065), data.code)) {
            Router.getInstance().build("/gsc_apple_library/AppleBindActivity")
                    .withParcelable("model", data)
                    .navigation(this);
        } else {
            ToastHelper.show(data.custom_message);
        }
    }

    public final void loadData() {
        // presenter must already be attached, which afterInitViews does; loadData runs from
        // startBusiness.
        presenter.appleLogin(accountKey);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_apple_login_empty");
    }

    @Override
    public void initView() {
    }

    @Override
    public void afterInitViews() {
        presenter = new AppleLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void startBusiness() {
        loadData();
    }

    /**
     * Builds the event params by eventId: "login_result" gets both type and result,
     * "choose_account_type" gets only type, and any other id sends an empty map. Example:
     * trackLogin("login_result", false, "4", "2") sends {type=4, result=2}.
     */
    public final void trackLogin(String eventId, boolean addUsername, String type, String status) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.equals(eventId, "choose_account_type") ||
                TextUtils.equals(eventId, "login_result")) {
            params.put("type", type);
        }
        if (TextUtils.equals(eventId, "login_result")) {
            params.put("result", status);
        }
        trackEvent("gsc_apple_library", "login", eventId, addUsername, params);
    }

    @Override
    public void onViewClick(View view) {
    }
}

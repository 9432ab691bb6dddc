/*
 * Relogin screen that prefills the username from the "model" extra and logs in with account and
 * password through AccountLoginPresenter. It also links to the forgot-password and SMS relogin
 * screens. The presenter reports back through onLoginSuccess, which clears all activities and
 * opens the welcome screen, or onLoginError, which routes some error codes to other screens and
 * shows the rest as a toast. Each step is tracked through trackRelogin under the "relogin" event
 * group.
 */
package com.calvalio.login_failure;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.login_failure.mvp.AccountLoginPresenter;
import com.calvalio.login_failure.mvp.AccountLoginView;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_login_failure_library/AgainLoginActivity")
public class AgainLoginActivity extends BaseActivity<AccountLoginPresenter> implements AccountLoginView {

    public ImageView ivBack;
    public ImageView ivClose;
    public ImageView ivLogo;
    public LinearLayout llLogoSmall;
    public TextView tvLogoSmall;
    public EditText etAccount;
    public EditText etPassword;
    public CheckBox cbShowPassword;
    public TextView tvForgotPwd;
    public TextView tvChangePhone;
    public TextView tvLogin;

    public ISecurityService securityService;
    @Autowired(name = "model")
    public UserInfoModel userInfo;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_again_login");
    }

    @Override
    public void initView() {
        // Uses views bound in initListener, so that method must run first.
        ivLogo.setVisibility(View.GONE);
        llLogoSmall.setVisibility(View.VISIBLE);
        tvLogoSmall.setText(ResourceUtils.getStringId(context, "gsc_string_login_re"));
    }

    @Override
    public void initListener() {
        // Logged as the screen's entry event. It carries no properties, because only
        // relogin_result events get a type and a result.
        trackRelogin("relogin", false, "");
        etAccount = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_account_re"));
        etPassword = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_account_pwd_re"));
        cbShowPassword = (CheckBox) findViewById(ResourceUtils.getViewId(context, "cb_gsc_pwd_re"));
        tvForgotPwd = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_forgot_pwd_re"));
        tvChangePhone = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_change_phone_re"));
        tvLogin = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_account_login_re"));
        ivBack = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        ivClose = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        ivLogo = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        llLogoSmall = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        tvLogoSmall = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void afterInitViews() {
        // The presenter must exist before any login click, since onViewClick calls it directly.
        presenter = new AccountLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the "return" event is logged with showAddress set to true.
        super.onBackPressed();
        trackRelogin("return", true, "");
    }

    @Override
    public void startBusiness() {
        tvLogin.setOnClickListener(clickListener);
        tvChangePhone.setOnClickListener(clickListener);
        ivBack.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        tvForgotPwd.setOnClickListener(clickListener);
        tvLogin.setOnClickListener(clickListener);
        // The checkbox only changes the input type; text already typed stays in the field.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked masks the password, unchecked shows it.
                etPassword.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
            }
        });
        fillUsername();
    }

    public final void fillUsername() {
        etAccount.setText(userInfo != null ? userInfo.username : "");
    }

    @Override
    public void onViewClick(View view) {
        // Each id is resolved by name on every click; a view that matches none of them does
        // nothing.
        if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            trackRelogin("close", true, "");
            // Logs the close before calling callbackLoginCancel.
            callbackLoginCancel();
        } else if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_account_login_re")) {
            // Account and password are sent exactly as typed, without trimming.
            presenter.login(etAccount.getText().toString(), etPassword.getText().toString(), securityService, null, 0, this);
        } else if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_forgot_pwd_re")) {
            Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdSelectActivity").navigation(this);
        } else if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_change_phone_re")) {
            // Passes the same user model on, so the SMS screen receives this user's data.
            Router.getInstance().build("/gsc_login_failure_library/AgainLoginSmsCodeActivity").withParcelable("model", userInfo).navigation(this);
        }
    }

    @Override
    public void onLoginSuccess(UserInfoModel data) {
        // Result "1" marks success, and the log entry uses the server's message.
        trackRelogin("relogin_result", false, "1");
        logPageEvent("again_login", "account_login", "1", data, data.code, data.message);
        // Clears the existing screens before the welcome screen opens with the returned user.
        finishAllActivities();
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity").withParcelable("model", data).navigation(this);
    }

    @Override
    public void onLoginError(UserInfoModel error) {
        // Result "2" marks failure, and the log uses custom_message instead of message.
        trackRelogin("relogin_result", false, "2");
        logPageEvent("again_login", "account_login", "0", error, error.code, error.custom_message);
        // Codes are compared as strings. "500001" opens the closed-beta screen and "500031" the
        // select screen. "500051" opens the minor-anti screen with type anti_ban only when message
        // is non-empty; "500051" with an empty message falls through to the toast of
        // custom_message.
        if (TextUtils.equals(String.valueOf(500001), error.code)) {
            Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity").withParcelable("model", error).navigation();
        } else if (TextUtils.equals(String.valueOf(500031), error.code)) {
            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSelectActivity").withParcelable("model", error).navigation();
        } else if (TextUtils.equals(String.valueOf(500051), error.code) && !TextUtils.isEmpty(error.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg", error.message).withString("anti_type", "anti_ban").navigation();
        } else {
            ToastHelper.show(error.custom_message);
        }
    }

    // Result events carry the login type ("1" = account login) and the result.
    public final void trackRelogin(String eventName, boolean showAddress, String result) {
        // Events other than relogin_result send an empty map.
        HashMap<String, String> properties = new HashMap<>();
        if (TextUtils.equals(eventName, "relogin_result")) {
            properties.put("type", "1");
            properties.put("result", result);
        }
        trackEvent("gsc_login_failure_library", "relogin", eventName, showAddress, properties);
    }

}

/*
 * Runs the account-and-password login screen. It looks up its views by resource name, passes the
 * typed account and password to LoginPresenter, and reacts to the presenter's LoginView callbacks.
 * A successful login closes all activities and opens the welcome screen with the returned user. A
 * failure is routed by its code to another screen or shown as a toast. initListener must assign
 * the view fields before initView and startBusiness use them, and afterInitViews must create the
 * presenter before the login button is pressed.
 */
package com.calvalio.account_login;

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
import com.calvalio.account_login.mvp.LoginPresenter;
import com.calvalio.account_login.mvp.LoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.ResourceUtils;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_account_login_library/AccountLoginActivity")
public class AccountLoginActivity extends BaseActivity<LoginPresenter> implements LoginView {
    /**
     * View fields are null until initListener assigns them with findViewById; every other method
     * here dereferences them.
     */
    private TextView smallLogoText;
    private ImageView logoImage;
    private LinearLayout smallLogoLayout;
    private TextView loginButton;
    private ImageView backImage;
    private ImageView closeImage;
    private TextView forgotPwdText;
    private TextView registerText;
    private EditText accountEditText;
    private EditText passwordEditText;
    private CheckBox pwdCheckBox;

    /**
     * Handed unchanged to the presenter on each login click; the presenter calls its
     * rsaLoginEncrypt whenever no server-supplied cipher is in hand.
     */
    private ISecurityService securityService;

    /**
     * 返回时跳转到手机登录页
     */
    @Override
    public void onBackPressed() {
        // The event is reported before finishAllActivities, while this activity is still alive to
        // send it.
        reportEvent("return", true);
        finishAllActivities();
        Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(AccountLoginActivity.this);
    }

    @Override
    public void onLoginSuccess(UserInfoModel userInfo) {
        // With flow "login_result", reportLoginEvent sends {type=2, result=1}; the failure path
        // sends result 2.
        reportLoginEvent("login_result", false, "2", "1");
        logPageEvent("login", "account_login", "1", userInfo, userInfo.code, userInfo.message);
        // Clears the whole activity stack first, so the welcome screen becomes the only screen and
        // Back cannot return to this login page.
        finishAllActivities();
        Router.getInstance()
                .build("/gsc_welcome_library/WelcomeActivity")
                .withParcelable("model", userInfo)
                .navigation(AccountLoginActivity.this);
    }

    @Override
    public void onLoginFailed(UserInfoModel userInfo) {
        // userInfo.custom_message is what the presenter fills on every failure path, so the page
        // log and the fallback toast use it.
        reportLoginEvent("login_result", false, "2", "2");
        logPageEvent("login", "account_login", "0", userInfo, userInfo.code, userInfo.custom_message);
        // Codes are compared as strings because UserInfoModel.code is a String; each listed code
        // opens its own routed screen with the model attached.
        if (TextUtils.equals(String.valueOf(500001), userInfo.code)) {
            Router.getInstance()
                    .build("/gsc_activate_library/ClosedBetaCodeActivity")
                    .withParcelable("model", userInfo)
                    .navigation();
        } else if (TextUtils.equals(String.valueOf(500031), userInfo.code)) {
            Router.getInstance()
                    .build("/gsc_three_no_account_library/ThreeNoSelectActivity")
                    .withParcelable("model", userInfo)
                    .navigation();
        } else if (TextUtils.equals(String.valueOf(500051), userInfo.code) && !TextUtils.isEmpty(userInfo.message)) {
            Router.getInstance()
                    .build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg", userInfo.message)
                    .withString("anti_type", "anti_ban")
                    .navigation();
        } else {
            ToastHelper.show(userInfo.custom_message);
        }
    }

    @Override
    public void startBusiness() {
        // clickListener is inherited, since this class does not declare it; all five views share
        // the same listener.
        loginButton.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        registerText.setOnClickListener(clickListener);
        forgotPwdText.setOnClickListener(clickListener);
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the field masks the password; when unchecked, it switches to a
                // visible-password input type and shows the text.
                if (isChecked) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        // The layout is found by name at runtime through ResourceUtils rather than by a generated
        // R constant.
        return ResourceUtils.getLayoutId(context, "gsc_activity_account_login");
    }

    @Override
    public void initView() {
        // Replaces the large title logo with the small one and sets its text to the account-login
        // title.
        logoImage.setVisibility(View.GONE);
        smallLogoLayout.setVisibility(View.VISIBLE);
        smallLogoText.setText(ResourceUtils.getStringId(context, "gsc_string_account_login"));
    }

    @Override
    public void initListener() {
        // Reports the page-view event once, before the views are bound.
        reportEvent("login_bilibili", false);
        // Every view is looked up by resource name; a name missing from the layout gives a null
        // field and a crash in initView or startBusiness.
        loginButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_account_login"));
        backImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallLogoLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallLogoText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
        forgotPwdText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_forgot_pwd"));
        registerText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_reg_account"));
        accountEditText = findViewById(ResourceUtils.getViewId(context, "et_gsc_account"));
        passwordEditText = findViewById(ResourceUtils.getViewId(context, "et_gsc_account_pwd"));
        pwdCheckBox = findViewById(ResourceUtils.getViewId(context, "cb_gsc_pwd"));
    }

    @Override
    public void afterInitViews() {
        // A new presenter is created and attached to this view; LoginPresenter calls back into
        // getView(), so attachView must come before any login click.
        presenter = new LoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onViewClick(View v) {
        // Each branch resolves its id by name and compares it with the clicked view's id; an
        // unmatched view is ignored.
        if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            onBackPressed();
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            reportEvent("close", true);
            // The close button reports its own event and cancels the login; it does not navigate
            // anywhere.
            callbackLoginCancel();
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_account_login")) {
            // A null cipher model and a retry count of 0 mark this as a first attempt, so the
            // presenter encrypts through securityService.
            presenter.login(accountEditText.getText().toString(), passwordEditText.getText().toString(), securityService, null, 0, this);
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_reg_account")) {
            reportEvent("register", true);
            Router.getInstance().build("/gsc_phone_reg_library/RegPhoneActivity").navigation(AccountLoginActivity.this);
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_forgot_pwd")) {
            reportEvent("pwd", true);
            Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdSelectActivity").navigation(AccountLoginActivity.this);
        }
    }

    /**
     * Every event goes to the "login_bilibili" category with an empty parameter map.
     */
    public final void reportEvent(String event, boolean force) {
        trackEvent("gsc_account_login_library", "login_bilibili", event, force, new HashMap());
    }

    /**
     * Adds parameters by flow: "type" is sent for "choose_account_type" and "login_result", and
     * "result" only for "login_result". For example, ("login_result", false, "2", "1") sends
     * {type=2, result=1}, while any other flow sends an empty map.
     */
    public final void reportLoginEvent(String flow, boolean force, String type, String result) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.equals(flow, "choose_account_type") ||
                TextUtils.equals(flow, "login_result")) {
            params.put("type", type);
        }
        if (TextUtils.equals(flow, "login_result")) {
            params.put("result", result);
        }
        trackEvent("gsc_account_login_library", "login", flow, force, params);
    }
}

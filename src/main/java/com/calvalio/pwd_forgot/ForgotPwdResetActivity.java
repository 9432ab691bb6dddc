/*
 * Final step of the email password reset: collects a new password twice, checks it on the device,
 * and asks ForgotPwdPresenter to change it using extras delivered by the router. initListener
 * binds every view and the two mask toggles, initView then sets up the title bar with those views,
 * startBusiness wires the submit, back and close buttons, and afterInitViews creates the presenter
 * and attaches this page as its view. The presenter answers through onModifyPwdReceived or
 * onModifyPwdFailed, and each reports a result event. The other view callbacks stay empty because
 * this page never triggers them.
 */
package com.calvalio.pwd_forgot;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.calvalio.base.widget.GSEditText;
import com.calvalio.pwd_forgot.data.EventReporter;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_forgot.model.ModifyPwdResModel;
import com.calvalio.pwd_forgot.model.SmsResModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdPresenter;
import com.calvalio.pwd_forgot.mvp.ForgotPwdView;

import java.util.HashMap;
import java.util.Map;

import unnamed.ToastHelper;

// 忘记密码---密码重设页面
@Route(path = "/gsc_pwd_forgot_library/ForgotPwdResetActivity")
public class ForgotPwdResetActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {

    public TextView submitText;
    public ImageView backButton, closeButton, logoImage;
    public LinearLayout titleLayout;
    public TextView titleText;
    public CheckBox pwdVisibleCheck, rePwdVisibleCheck;
    public GSEditText rePwdInput, pwdInput;
    /**
     * The three extras below are injected by key from the route and passed unchanged to modifyPwd
     * alongside the typed passwords.
     */
    @Autowired(name = "captcha_key")
    public String email;
    @Autowired(name = "verify_tkt")
    public String sessionKey;
    @Autowired(name = "verify_code")
    public String verifyCode;
    /**
     * Not assigned anywhere on this page; it is handed to modifyPwd as it stands.
     */
    public ISecurityService securityService;

    @Override
    public void onModifyPwdReceived(ModifyPwdResModel baseResponse) {
        // Result "1" marks success in the email_retrieve_result event; onModifyPwdFailed sends the
        // same event with "2".
        Map<String,String> params = new HashMap<>();
        params.put("result","1");
        EventReporter.reportEvent("pageView","pwd","email_retrieve_result",params);
        // Opens the success page on top of this one without finishing it; that page's login button
        // and countdown later clear the whole stack.
        Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdResetResultActivity")
                .navigation(this);
    }

    @Override
    public void onModifyPwdFailed(ModifyPwdResModel error) {
        Map<String,String> params = new HashMap<>();
        params.put("result","2");
        EventReporter.reportEvent("pageView","pwd","email_retrieve_result",params);
        // Only the server's custom_message is shown, and both inputs keep their text so the user
        // can submit again.
        ToastHelper.show(error.custom_message);
    }

    @Override
    public void startBusiness() {
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both fields are filled and equal; isValidInput shows its
                // own toast when it rejects.
                if (isValidInput()) {
                    // Sends the password and its repeat with the fixed channel "mail", so the
                    // presenter receives exactly the values that passed validation.
                    presenter.modifyPwd(sessionKey,"mail", email,getPwdInput().getText().toString(),
                            getRePwdInput().getText().toString(),verifyCode,securityService,ForgotPwdResetActivity.this);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPage();
                finishAllActivities();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_forgot_pwd_reset");
    }

    @Override
    public void initView() {
        // Relies on initListener having already assigned these views; if this ran first they would
        // still be null.
        logoImage.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context, "gsc_string_reset_pwd"));
    }

    @Override
    public void initListener() {
        submitText = findViewById(ResourceUtils.getViewId(context, "tv_gs_submit_update"));
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        titleLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        titleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
        rePwdInput = findViewById(ResourceUtils.getViewId(context,"et_gsc_forgot_re_pwd_input"));
        pwdInput = findViewById(ResourceUtils.getViewId(context,"et_gsc_forgot_pwd_input"));
        pwdVisibleCheck = findViewById(ResourceUtils.getViewId(context, "cb_forgot_pwd"));
        rePwdVisibleCheck = findViewById(ResourceUtils.getViewId(context, "cb_forgot_re_pwd"));
        // Checked switches the field to TYPE_TEXT_VARIATION_PASSWORD, which masks input, and
        // unchecked switches it to the visible-password variation, so the text is readable only
        // while the box is cleared.
        pwdVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int inputType = isChecked?(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD):(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                getPwdInput().setInputType(inputType);
            }
        });
        // Same toggle for the repeat field, kept separate so each field can be revealed on its
        // own.
        rePwdVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int inputType = isChecked?(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD):(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                getRePwdInput().setInputType(inputType);
            }
        });
        // Page-view event for the reset screen, sent each time the views are bound.
        EventReporter.reportEvent("pageView",
                "pwd",
                "email_pwd",
                null);
    }

    @Override
    public void afterInitViews() {
        // Submit calls presenter.modifyPwd, so this must have run before the first click.
        presenter = new ForgotPwdPresenter();
        presenter.attachView(this);
    }

    private GSEditText getPwdInput()
    {
        return pwdInput;
    }

    private GSEditText getRePwdInput()
    {
        return rePwdInput;
    }

    /**
     * 校验输入合法性
     * @return  合法true 否则false
     */
    public final boolean isValidInput() {
        // The checks run in order: repeat field empty, then password empty, then mismatch, and the
        // first failing check decides the toast. Both empty cases share one message. For example,
        // "abc" and "abd" pass both emptiness checks, fail TextUtils.equals, and show the
        // twice-input message.
        if (TextUtils.isEmpty(rePwdInput.getText().toString())) {
            ToastHelper.show(getContext().getString(ResourceUtils.getStringId(getContext(),"gsc_string_new_pwd_input")));
            return false;
        } else if (TextUtils.isEmpty(pwdInput.getText().toString())) {
            ToastHelper.show(getContext().getString(ResourceUtils.getStringId(getContext(),"gsc_string_new_pwd_input")));
            return false;
        } else if (!TextUtils.equals(rePwdInput.getText().toString(), pwdInput.getText().toString())) {
            ToastHelper.show(getContext().getString(ResourceUtils.getStringId(getContext(),"gsc_string_pwd_twice_input")));
            return false;
        }
        return true;
    }

    /**
     * Only forwards to callbackLoginCancel, which the close button runs before finishAllActivities
     * clears the stack.
     */
    private void refreshPage() {
        callbackLoginCancel();
    }

    /**
     * These callbacks serve the phone flow of ForgotPwdView and are left empty here.
     */
    @Override
    public void onUserInfoReceived(UserInfoModel model) {

    }

    @Override
    public void onUserInfoFailed(UserInfoModel error) {

    }

    @Override
    public void onSmsCodeSent(SmsResModel response) {

    }

    @Override
    public void onSmsCodeFailed(SmsResModel error) {

    }

    @Override
    public void onCheckSmsSuccess(CheckSmsModel model) {

    }

    @Override
    public void onCheckSmsFailed(CheckSmsModel error) {

    }
}

/*
 * Phone step of the forgot-password flow: the user enters an SMS code, and the page logs in with
 * it through ForgotPwdPresenter. initListener binds the views and builds a 60-second timer that
 * locks the resend link, initView fills the phone tip and starts that timer, and afterInitViews
 * attaches the presenter. Resending restarts the timer and, on success, replaces token with the
 * new captcha_key, which the next login uses. Each login result reports an event: success opens
 * the welcome page with the user model, and failure picks a follow-up page from the error code or
 * shows a toast.
 */
package com.calvalio.pwd_forgot;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ICommonService;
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

// 忘记密码---短信输入页面
@Route(path = "/gsc_pwd_forgot_library/ForgotPwdSmsCodeActivity")
public class ForgotPwdSmsCodeActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {

    public TextView submitButton, sendCodeText;
    public ImageView backButton, closeButton, logoImage;
    public LinearLayout titleLayout;
    public TextView titleText, phoneTipText;
    public GSEditText codeInput;
    /**
     * phone and areaCode feed both the tip text and the presenter calls, while token is only
     * passed to login. They come from the extras; a resent code replaces token.
     */
    @Autowired(name = "mobile")
    public String phone;
    @Autowired(name = "country_code")
    public String areaCode;
    @Autowired(name = "captcha_key")
    public String token;
    /**
     * Shared by initView, the resend click and onDestroy; the same instance is reused for every
     * restart.
     */
    public CountDownTimer countDownTimer;
    public ICommonService commonService;
    @Override
    public void startBusiness() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text, including spaces, is sent as
                // the code.
                if (!TextUtils.isEmpty(getCodeInput().getText().toString())) {
                    // Uses the current token, which onSmsCodeSent may have replaced since the page
                    // opened.
                    presenter.login(phone, areaCode, token, getCodeInput().getText().toString());
                } else {
                    ToastHelper.show(getContext().getString(ResourceUtils.getStringId(getContext(), "gsc_string_code_image_input")));
                }
            }
        });
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer starts before the request so the link locks at once. It is not stopped
                // if sending fails, so the link stays locked for the full 60 s.
                countDownTimer.start();
                // The purpose "login" matches the login call made on submit.
                presenter.sendSms("login", phone, areaCode);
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
        return ResourceUtils.getLayoutId(context, "gsc_activity_forgot_pwd_sms_code");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context, "gsc_string_sms_input"));
        // Tip text is the localized prefix followed by areaCode, a space and phone.
        String phoneTip = getString(ResourceUtils.getStringId(context, "gsc_string_sms_phone_tip")) + areaCode + " " + phone;
        phoneTipText.setText(phoneTip);
        // Locks the resend link for the first 60 s after opening. countDownTimer must already
        // exist here, so initListener has to run first.
        countDownTimer.start();
    }

    @Override
    public void initListener() {
        submitButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_submit_re"));
        sendCodeText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_get_code_re"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        titleLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        titleText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
        codeInput = (GSEditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_sms_code_re"));
        phoneTipText = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_phone_re"));
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining seconds are floored, so 45 800 ms shows "45s"; clickability is cleared
                // again on every tick.
                long time = millisUntilFinished / 1000;
                String btnText = time + "s";
                sendCodeText.setText(btnText);
                sendCodeText.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Re-enables the link and restores its get-code label.
                sendCodeText.setClickable(true);
                sendCodeText.setText(getString(ResourceUtils.getStringId(context, "gsc_string_get_code")));
            }
        };
    }

    @Override
    public void afterInitViews() {
        presenter = new ForgotPwdPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from touching views after the page is destroyed.
        if (null != countDownTimer) countDownTimer.cancel();
    }

    private void refreshPage() {
        callbackLoginCancel();
    }

    private GSEditText getCodeInput() {
        return codeInput;
    }


    @Override
    public void onSmsCodeSent(SmsResModel response) {
        // Later logins send this new key instead of the one from the extras.
        token = response.captcha_key;
    }

    @Override
    public void onSmsCodeFailed(SmsResModel error) {
        // Only a toast is shown; the countdown started by the click keeps running.
        ToastHelper.show(error.custom_message);
    }

    /**
     * Unused here: SMS checks and password changes are handled by the other ForgotPwdView pages.
     */
    @Override
    public void onCheckSmsSuccess(CheckSmsModel SmsResModel) {

    }

    @Override
    public void onCheckSmsFailed(CheckSmsModel error) {

    }

    @Override
    public void onUserInfoReceived(UserInfoModel userInfoModel) {
        // Result "1" marks success, and onUserInfoFailed sends "2" under the same
        // mobile_login_result event.
        Map<String,String> params = new HashMap<>();
        params.put("result","1");
        EventReporter.reportEvent("pageView",
                "pwd",
                "mobile_login_result",
                params);
        // The navigation is issued before finishAllActivities, while this activity can still serve
        // as its context.
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                .withParcelable("model", userInfoModel)
                .navigation(this);
        finishAllActivities();

    }

    @Override
    public void onUserInfoFailed(UserInfoModel error) {
        Map<String,String> params = new HashMap<>();
        params.put("result","2");
        EventReporter.reportEvent("pageView",
                "pwd",
                "mobile_login_result",
                params);
        // error.code is compared as a string, and a null code matches no branch and falls through
        // to the toast. Codes 500001 and 500031 route with the error model attached. Code 500051
        // routes to the minor page only when message is non-empty; otherwise it also ends at the
        // toast. These routes call navigation() with no context and leave this page open.
        if (TextUtils.equals(String.valueOf(500001), error.code)) {
            Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity")
                    .withParcelable("model", error)
                    .navigation();
        }else if (TextUtils.equals(String.valueOf(500031), error.code)) {
            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSelectActivity")
                    .withParcelable("model", error)
                    .navigation();

        }else if (TextUtils.equals(String.valueOf(500051), error.code)&&!TextUtils.isEmpty(error.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg",error.message)
                    .withString("anti_type","anti_ban")
                    .navigation();

        }else {
            ToastHelper.show(error.custom_message);
        }
    }

    @Override
    public void onModifyPwdReceived(ModifyPwdResModel baseResponse) {

    }

    @Override
    public void onModifyPwdFailed(ModifyPwdResModel error) {

    }

}

/*
 * Drives the email branch of password reset. Tapping get-code with a non-empty email opens the
 * captcha screen; its callback asks the presenter to send an email code. When the send succeeds,
 * onSmsCodeSent starts a 60-second lock on the button and keeps the verify ticket and captcha key
 * in static fields. The next button validates both inputs and has the presenter check the code
 * with those saved values. On success it opens the reset screen carrying the ticket, key and
 * entered code.
 */
package com.calvalio.pwd_forgot;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.UserInfoModel;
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

import unnamed.CallbackDispatcher;
import unnamed.ToastHelper;

@Route(path = "/gsc_pwd_forgot_library/ForgotPwdEmailActivity")
public class ForgotPwdEmailActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {
    public TextView nextButton, phoneChangeView, getCodeButton;
    public GSEditText emailInput, smsCodeInput;
    public ImageView backButton, closeButton, logoView;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    /**
     * Static, so the values are shared by every instance and outlive the activity. They stay null
     * until the first onSmsCodeSent, so pressing next before any code was sent checks with null
     * values.
     */
    public static String verifyTicket, captchaKey;

    @Override
    public void initView() {
        // Uses views that are looked up in initListener, so it depends on initListener having run
        // first.
        logoView.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceUtils.getStringId(context, "gsc_string_reset_pwd"));
    }

    @Override
    public void initListener() {
        // Views are found by resource name through ResourceUtils, not by generated ids, so the
        // layout must define these exact names.
        nextButton = findViewById(ResourceUtils.getViewId(context, "tv_gs_forgot_email_next"));
        phoneChangeView = findViewById(ResourceUtils.getViewId(context, "tv_gs_forgot_phone_change"));
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoView = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
        emailInput = findViewById(ResourceUtils.getViewId(context, "et_gs_emial_input"));
        smsCodeInput = findViewById(ResourceUtils.getViewId(context, "et_gs_emial_smsCode_input"));
        getCodeButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_get_code"));
    }

    @Override
    public void afterInitViews() {
        // The presenter must exist before the click handlers set in startBusiness call it.
        this.presenter = new ForgotPwdPresenter();
        ((ForgotPwdPresenter) presenter).attachView(this);
    }

    @Override
    public void startBusiness() {

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInputValid(ForgotPwdEmailActivity.this)) {
                    // "mail" tells the presenter this is an email check. The ticket and key come
                    // from the last successful send.
                    presenter.checkSms(getVerifyTicket(), "mail", getCaptchaKey(), getSmsCodeInput(ForgotPwdEmailActivity.this).getText().toString());
                }
            }
        });

        phoneChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the phone branch on top of this screen, which stays on the back stack.
                Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdPhoneActivity").navigation(ForgotPwdEmailActivity.this);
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
                // Reports a cancel before closing every activity, so the caller hears that login
                // ended without success.
                submitForm(ForgotPwdEmailActivity.this);
                finishAllActivities();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a single space still opens the captcha. The empty
                // case reuses the same message that validateInput shows for an empty code.
                if (!TextUtils.isEmpty(getEmailInput(ForgotPwdEmailActivity.this).getText().toString())) {
                    openCaptcha(ForgotPwdEmailActivity.this);
                } else {
                    Context context = getContext();
                    ToastHelper.show(context.getString(ResourceUtils.getStringId(context, "gsc_string_code_image_input")));
                }
            }
        });
    }

    @Override
    public void onSmsCodeSent(SmsResModel smsResModel) {
        // The button is locked only after a successful send, so a failed send leaves it usable at
        // once.
        countDownTimer.start();
        verifyTicket = smsResModel.verify_tkt;
        captchaKey = smsResModel.captcha_key;
    }

    /**
     * Runs 60 s and ticks every 1000 ms, where l is the remaining milliseconds. Integer division
     * makes 59500 show "59s". Each tick keeps the button unclickable, and onFinish restores the
     * button's text and click.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            String countDownText = l / 1000 + "s";
            getCodeButton.setText(countDownText);
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceUtils.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from writing to the button after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onUserInfoReceived(UserInfoModel userInfoModel) {

    }

    @Override
    public void onSmsCodeFailed(SmsResModel smsResModel) {
        ToastHelper.show(smsResModel.custom_message);
    }

    @Override
    public void onCheckSmsSuccess(CheckSmsModel checkSmsModel) {
        // Reports result "1" before leaving.
        Map<String, String> params = new HashMap<>();
        params.put("result", "1");
        EventReporter.reportEvent("pageView", "pwd", "email_verify_result", params);
        // verify_code is read from the field at this moment, so text edited after the check is
        // what the reset screen receives.
        Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdResetActivity")
                .withString("verify_tkt", verifyTicket)
                .withString("captcha_key", captchaKey)
                .withString("verify_code", smsCodeInput.getText().toString())
                .navigation(ForgotPwdEmailActivity.this);
    }

    @Override
    public void onCheckSmsFailed(CheckSmsModel checkSmsModel) {
        // Reports result "0" and stays on this screen so the user can retry.
        Map<String, String> params = new HashMap<>();
        params.put("result", "0");
        EventReporter.reportEvent("pageView", "pwd", "email_verify_result", params);
        ToastHelper.show(checkSmsModel.custom_message);
    }

    @Override
    public void onModifyPwdReceived(ModifyPwdResModel modifyPwdResModel) {

    }

    @Override
    public void onUserInfoFailed(UserInfoModel userInfoModel) {

    }

    @Override
    public void onModifyPwdFailed(ModifyPwdResModel modifyPwdResModel) {

    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_forgot_pwd_email");
    }

    /**
     * Checks the email first, then the code, and stops at the first empty one with a toast. The
     * email's format is not checked.
     */
    public final boolean validateInput() {
        Context context = getContext();
        if (TextUtils.isEmpty(emailInput.getText().toString())) {
            ToastHelper.show(context.getString(ResourceUtils.getStringId(context, "gsc_string_tip_email_input")));
            return false;
        } else if (TextUtils.isEmpty(smsCodeInput.getText().toString())) {
            ToastHelper.show(context.getString(ResourceUtils.getStringId(context, "gsc_string_code_image_input")));
            return false;
        }
        return true;
    }

    /**
     * Opens the captcha screen and then registers the handler under "cb_captcha_initiative". That
     * handler reads the "cb_captcha" parcelable and requests an email code for "reset_pwd". A null
     * model is ignored, and any exception in the handler is swallowed, so no code is sent.
     */
    public final void openCaptchaVerification() {
        Router.getInstance().build("/gsc_captcha_library/CaptchaActivity")
                .withString("key_captcha_type", "captcha_initiative")
                .navigation(ForgotPwdEmailActivity.this);
        CallbackDispatcher.getInstance().register("cb_captcha_initiative", new CallbackDispatcher.Callback() {
            @Override
            public void callback(Bundle data) {
                try {
                    CaptchaH5Model model = data.getParcelable("cb_captcha");
                    if (model != null) {
                        presenter.sendEmailSms(model.code, model.challenge, model.validate, model.seccode, model.ctoken, "reset_pwd", getEmailInput(ForgotPwdEmailActivity.this).getText().toString(), "mail");
                    }
                } catch (Exception ignored) {

                }
            }
        });
    }

    /**
     * The static helpers below only forward to instance members and fields; the anonymous
     * listeners use them.
     */
    public static boolean isInputValid(ForgotPwdEmailActivity activity) {
        return activity.validateInput();
    }

    public static GSEditText getSmsCodeInput(ForgotPwdEmailActivity activity) {
        return activity.smsCodeInput;
    }

    public static GSEditText getEmailInput(ForgotPwdEmailActivity activity) {
        return activity.emailInput;
    }

    public static Context getActivityContext(ForgotPwdEmailActivity activity) {
        return activity.context;
    }

    public static TextView getCodeView(ForgotPwdEmailActivity activity) {
        return activity.getCodeButton;
    }

    public static void openCaptcha(ForgotPwdEmailActivity activity) {
        activity.openCaptchaVerification();
    }

    /**
     * Returns the shared ticket from the last successful send, or null if none.
     */
    public static String getVerifyTicket() {
        return verifyTicket;
    }

    public static String getCaptchaKey() {
        return captchaKey;
    }

    /**
     * Reports the cancel through callbackLoginCancel on the given activity.
     */
    public static void submitForm(ForgotPwdEmailActivity activity) {
        activity.callbackLoginCancel();
    }
}

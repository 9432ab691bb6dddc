/*
 * Runs the second registration screen, which takes the SMS code and completes the account. mobile,
 * country_code and captcha_key arrive as route extras injected into the @Autowired fields.
 * Submitting passes them with the trimmed code to PhoneRegPresenter.register. Resending calls
 * sendSms, whose success replaces captchaKey and restarts a 60-second countdown that disables the
 * resend button. Registration success opens the welcome screen and finishes all activities.
 * Failure either routes to another screen based on the result code or shows a toast.
 */
package com.calvalio.phone_reg;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.phone_reg.model.SmsResModel;
import com.calvalio.phone_reg.mvp.PhoneRegPresenter;
import com.calvalio.phone_reg.mvp.PhoneRegView;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_phone_reg_library/RegSmsCodeActivity")
public class RegSmsCodeActivity extends BaseActivity<PhoneRegPresenter> implements PhoneRegView {
    private EditText codeEdit;
    private TextView submitText,getCodeText,phoneTipText;
    private ImageView backIcon, closeIcon, logoIcon;
    private LinearLayout logoLayout;
    private TextView titleText;
    /**
     * These three names must match the withString keys used by RegPhoneActivity.onSendSmsSuccess,
     * or the fields stay null.
     */
    @Autowired(name = "mobile")
    private String mobile;
    @Autowired(name = "country_code")
    private String countryCode;
    @Autowired(name = "captcha_key")
    private String captchaKey;
    // 60 second resend countdown shown on the get-code button
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time, so 45300 ms shows "45s". The button
            // is made unclickable on every tick, so a resend during the countdown is ignored.
            String value = millisUntilFinished / 1000 + "s";
            getCodeText.setText(value);
            getCodeText.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Re-enables resend only when the full 60 seconds have run out.
            getCodeText.setClickable(true);
            getCodeText.setText(getString(ResourceUtils.getStringId(context,"gsc_string_get_code")));
        }
    };

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context,"gsc_activity_reg_code");
    }

    @Override
    public void initView() {
        // Uses views bound in initListener, so that method must have run first.
        logoIcon.setVisibility(View.GONE);
        logoLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context,"gsc_string_reg_phone"));
    }

    @Override
    public void initListener() {
        submitText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_sms_reg_submit"));
        getCodeText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_sms_get_reg_code"));
        phoneTipText = findViewById(ResourceUtils.getViewId(context,"tv_gsc_sms_reg_phone"));
        codeEdit = findViewById(ResourceUtils.getViewId(context,"et_gsc_sms_reg_code"));
        backIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_back"));
        closeIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_close"));
        logoIcon = findViewById(ResourceUtils.getViewId(context,"iv_gs_title_logo"));
        logoLayout = findViewById(ResourceUtils.getViewId(context,"ll_gs_title_logo_small"));
        titleText = findViewById(ResourceUtils.getViewId(context,"tv_gs_title_logo_small"));
    }

    @Override
    public void afterInitViews() {
        // Creates its own presenter instance, separate from the one on the phone screen.
        presenter = new PhoneRegPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(context,"tv_gsc_sms_reg_submit")){
            // Sends the stored mobile, country code and latest captcha key with the code after
            // trimming whitespace from it.
            presenter.register(mobile,countryCode,captchaKey,codeEdit.getText().toString().trim());
        }else if (view.getId() == ResourceUtils.getViewId(context,"tv_gsc_sms_get_reg_code")){
            // Resending passes true for the terms flag, since the terms were already handled on
            // the previous screen.
            presenter.sendSms("login",mobile,countryCode,true);
        }else if (view.getId() == ResourceUtils.getViewId(context,"iv_gs_title_back")){
            onBackPressed();
        }else if (view.getId() == ResourceUtils.getViewId(context,"iv_gs_title_close")){
            // Unlike the phone screen, close here records no analytics event before cancelling.
            callbackLoginCancel();
        }
    }

    @Override
    public void startBusiness() {
        submitText.setOnClickListener(clickListener);
        getCodeText.setOnClickListener(clickListener);
        backIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so phoneTipText and the injected extras must already be set
        // by then.
        showPhoneTip();
    }

    private void showPhoneTip(){
        String phoneTip = getString(ResourceUtils.getStringId(context,"gsc_string_sms_phone_tip")) + countryCode + " " + mobile;
        phoneTipText.setText(phoneTip);
        // Starts the first countdown on entry, because this screen is reached only after an SMS
        // was sent successfully.
        countDownTimer.start();
    }

    @Override
    public void onRegisterSuccess(UserInfoModel model) {
        // The third argument is the "result" value: "1" on success and "2" on failure.
        trackRegisterEvent("register_result",false,"1");
        logPageEvent("reg","phone_login","1",model,model.code,model.message);
        // The user model is passed as a parcelable to the welcome screen. finishAllActivities then
        // clears the registration stack behind it.
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity")
                .withParcelable("model",model)
                .navigation(this);
        finishAllActivities();
    }

    @Override
    public void onSendSmsSuccess(SmsResModel model) {
        logPageEvent("reg_sms","phone_login","1",null,model.code,model.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context,"gsc_string_sms_tip")));
        // Keeps the newest captcha key so the next submit pairs with the code from the latest SMS.
        captchaKey = model.captcha_key;
        // Calling start on a running CountDownTimer restarts it from 60 seconds.
        countDownTimer.start();
    }

    @Override
    public void onRegisterFail(UserInfoModel model) {
        trackRegisterEvent("register_result",false,"2");
        logPageEvent("reg","phone_login","0",model,model.code,model.custom_message);
        // Route by server result code, otherwise show the error message
        if (TextUtils.equals(String.valueOf(500001),model.code)){
            // The result code is compared as a string, so model.code must hold exactly these
            // digits. The user model travels to the destination screen.
            Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity")
                    .withParcelable("model",model).navigation();
        }else if (TextUtils.equals(String.valueOf(500031),model.code)){
            // Uses the same parcelable hand-off as the previous branch, for a different result
            // code.
            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSelectActivity")
                    .withParcelable("model",model)
                    .navigation();
        }else if (TextUtils.equals(String.valueOf(500051),model.code) && !TextUtils.isEmpty(model.message)){
            // This route is taken only when message is non-empty, since it is passed on as
            // "anti_msg". With an empty message the code falls through to the toast.
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                    .withString("anti_msg",model.message)
                    .withString("anti_type","anti_ban")
                    .navigation();
        }else{
            // Any other failure shows custom_message and leaves the user on this screen.
            ToastHelper.show(model.custom_message);
        }
    }

    @Override
    public void onSendSmsFail(SmsResModel model) {
        // Resend failure does not restart the countdown, so the button stays in whatever state the
        // timer left it.
        logPageEvent("reg_sms","phone_login","0",null,model.code,model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching getCodeText after the activity is
        // destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    private void trackRegisterEvent(String eventId, boolean ifHavePageEnd, String result){
        HashMap<String,String> eventValues = new HashMap<>();
        // Only "register_result" events carry a "result" entry. Other ids send an empty map.
        if (TextUtils.equals(eventId,"register_result")){
            eventValues.put("result",result);
        }
        trackEvent("gsc_phone_reg_library","register",eventId,ifHavePageEnd,eventValues);
    }
}

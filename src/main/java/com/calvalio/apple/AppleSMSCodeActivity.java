/*
 * Collects an SMS code for a phone number and submits it with the Apple account's openId to log in
 * and bind. The phone, country code, captcha key and user model arrive as routed extras.
 * startBusiness shows the number and immediately starts a 60-second resend countdown. Requesting a
 * new code goes through the presenter, and onSmsSuccess stores the returned captcha_key, which
 * submit sends along with the typed code. A successful login opens the bind-success screen, while
 * certain error codes route to a closed-beta or minor-protection screen instead of a toast.
 */
package com.calvalio.apple;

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
import com.calvalio.apple.model.SmsResModel;
import com.calvalio.apple.mvp.ApplePhoneLoginPresenter;
import com.calvalio.apple.mvp.AppleSmsView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;

import unnamed.ToastHelper;

@Route(path = "/gsc_apple_library/AppleSMSCodeActivity")
public class AppleSMSCodeActivity extends BaseActivity<ApplePhoneLoginPresenter> implements AppleSmsView {
    public TextView phoneView;
    public EditText codeInput;
    public TextView getCodeButton;
    public TextView submitButton;
    @Autowired(name = "mobile")
    public String phone;
    @Autowired(name = "country_code")
    public String areaCode;
    /**
     * Starts as the routed value and is replaced after each successful SMS request. Submit always
     * sends the current value.
     */
    @Autowired(name = "captcha_key")
    public String captchaKey;
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleView;
    /**
     * Runs 60 s in 1 s ticks. onTick shows whole seconds by integer division, so 42800 ms becomes
     * "42s", and it keeps the button unclickable. onFinish re-enables the button and restores its
     * label. The timer restarts after each successful SMS request.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String content = millisUntilFinished / 1000 + "s";
            getCodeButton.setText(content);
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            getCodeButton.setText(getString(ResourceUtils.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_apple_sms");
    }

    @Override
    public void initView() {
        // These fields are assigned in initListener, so that method must run before this one.
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleView.setText(ResourceUtils.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void initListener() {
        phoneView = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_sms_phone"));
        codeInput = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_apple_sms_code"));
        getCodeButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_sms_get_code"));
        submitButton = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_bind_submit"));
        backButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleView = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void afterInitViews() {
        presenter = new ApplePhoneLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void startBusiness() {
        getCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        showPhoneTip();
    }

    public final void showPhoneTip() {
        // Shows the tip string followed by the country code, a space and the number.
        String tip = getString(ResourceUtils.getStringId(context, "gsc_string_sms_phone_tip")) + areaCode + " " + phone;
        phoneView.setText(tip);
        countDownTimer.start();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_apple_bind_submit")) {
            // The typed code is trimmed before sending. userInfo must be non-null, because its
            // openId is read here.
            presenter.appleLogin(phone, areaCode, captchaKey, codeInput.getText().toString().trim(), userInfo.openId);
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_apple_sms_get_code")) {
            presenter.sendSmsCode("login", phone, areaCode, true);
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            // Close goes through callbackLoginCancel, whereas back only finishes this screen.
            callbackLoginCancel();
        }
    }

    @Override
    public void onSmsSuccess(SmsResModel model) {
        logPageEvent("sms", "apple_bind", "1", null, model.code, model.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_sms_tip")));
        captchaKey = model.captcha_key;
        countDownTimer.start();
    }

    @Override
    public void onLoginError(UserInfoModel model) {
        logPageEvent("bind", "apple_bind", "0", model, model.code, model.custom_message);
        // Code 500001 marks the model with login_type "3" and opens the closed-beta screen. Code
        // 500051 with a non-empty message opens the minor screen with that message. Any other case
        // shows custom_message.
        if (TextUtils.equals(String.valueOf(500001), model.code)) {
            model.login_type = "3";
            Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity").withParcelable("model", model).navigation();
        } else if (TextUtils.equals(String.valueOf(500051), model.code) && !TextUtils.isEmpty(model.message)) {
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg", model.message).withString("anti_type", "anti_ban").navigation();
        } else {
            ToastHelper.show(model.custom_message);
        }

    }

    @Override
    public void onSmsError(SmsResModel model) {
        logPageEvent("sms", "apple_bind", "0", null, model.code, model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onLoginSuccess(UserInfoModel model) {
        logPageEvent("bind", "apple_bind", "1", model, model.code, model.message);
        // Navigates using this activity as context. This screen does not finish itself here.
        Router.getInstance().build("/gsc_apple_library/AppleBindSuccessActivity").withString("mobile", phone).withParcelable("model", model).navigation(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

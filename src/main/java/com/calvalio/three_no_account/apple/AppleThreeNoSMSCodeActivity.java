/*
 * Second step of the phone bind: it shows the number the code went to, counts down before another
 * code may be requested, and submits the entered code to bind the phone to the injected account.
 * The number, country code, captcha key and account arrive as extras from the bind screen. The
 * presenter's replies drive the flow: onSmsSent stores a fresh captcha key and restarts the
 * countdown, and onBindSuccess moves on to AppleThreeNoSuccessActivity with the returned model.
 * The error callbacks log and toast the server's message. One timer is shared by updateTips,
 * onSmsSent and onDestroy.
 */
package com.calvalio.three_no_account.apple;

import android.os.CountDownTimer;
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
import com.calvalio.three_no_account.model.SmsResModel;
import com.calvalio.three_no_account.mvp.AccountBindPresenter;
import com.calvalio.three_no_account.mvp.AccountBindView;

import unnamed.ToastHelper;

@Route(path = "/gsc_three_no_account_library/AppleThreeNoSMSCodeActivity")
public class AppleThreeNoSMSCodeActivity extends BaseActivity<AccountBindPresenter> implements AccountBindView {

    public TextView phoneText;
    public EditText codeEdit;
    public TextView getCodeText;
    public TextView submitText;

    @Autowired(name = "mobile")
    public String mobile;

    @Autowired(name = "country_code")
    public String country_code;

    /**
     * Key from the last SMS request. It starts as the value from the bind screen and onSmsSent
     * replaces it, so bindAccount always sends the newest one.
     */
    @Autowired(name = "captcha_key")
    public String captcha_key;

    @Autowired(name = "model")
    public UserInfoModel userInfo;

    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout logoSmallLayout;
    public TextView logoSmallText;

    @Override
    public void startBusiness() {
        getCodeText.setOnClickListener(clickListener);
        submitText.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        updateTips();
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_apple_sms_no_three");
    }

    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        logoSmallLayout.setVisibility(View.VISIBLE);
        logoSmallText.setText(ResourceUtils.getStringId(context, "gsc_string_apple_phone"));
    }

    @Override
    public void initListener() {
        phoneText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_sms_phone"));
        codeEdit = findViewById(ResourceUtils.getViewId(context, "et_gsc_apple_sms_code"));
        getCodeText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_sms_get_code"));
        submitText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_apple_bind_submit"));

        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        logoSmallLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        logoSmallText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));

    }

    @Override
    public void afterInitViews() {
        // The presenter must be attached before any click reaches onViewClick, since both submit
        // and resend call it.
        presenter = new AccountBindPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to getCodeText after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // The code was already requested on the previous screen, so the countdown starts right away.
    public final void updateTips() {
        // The label is the tip string, then the country code, a space and the number. For example,
        // code 86 and number 5550100 give the tip followed by "86 5550100".
        String title = getString(ResourceUtils.getStringId(context, "gsc_string_sms_phone_tip"))
                + country_code + " " + mobile;
        phoneText.setText(title);
        countDownTimer.start();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_apple_bind_submit")) {
            // Sends the account's access_key and uid with the stored number, country code, latest
            // captcha key and the trimmed code text. The result returns through onBindSuccess or
            // onBindError.
            presenter.bindAccount(userInfo.access_key,
                    userInfo.uid, mobile, country_code, captcha_key,
                    codeEdit.getText().toString().trim());
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_apple_sms_get_code")) {
            // Requests a new code with the same number and country as the bind screen. While the
            // countdown runs this view is not clickable, so this branch only fires after onFinish.
            presenter.requestSmsCode("bind_tel",
                    mobile, country_code);
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            callbackLoginCancel();
        }
    }

    @Override
    public void onSmsError(SmsResModel model) {
        logPageEvent("sms", "phone_bind", "0",
                null, model.code, model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onBindError(UserInfoModel model) {
        // A bind failure is logged against the injected userInfo, marked "0", with the server's
        // custom message.
        logPageEvent("bind", "phone_bind", "0",
                userInfo, model.code, model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onSmsSent(SmsResModel model) {
        logPageEvent("sms", "phone_bind", "1",
                null, model.code, model.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_sms_tip")));
        // Replacing the key makes the next bindAccount call use the key paired with the code just
        // sent.
        captcha_key = model.captcha_key;
        countDownTimer.start();
    }

    @Override
    public void onBindSuccess(UserInfoModel model) {
        logPageEvent("bind", "phone_bind", "1",
                model, model.code, model.message);
        // Forwards the model returned by the bind, not the injected userInfo, to the success
        // screen.
        Router.getInstance().build("/gsc_three_no_account_library/AppleThreeNoSuccessActivity")
                .withString("mobile", mobile)
                .withParcelable("model", model)
                .navigation(this);
    }

    /**
     * Counts down 60000 ms in 1000 ms steps. It is created when the activity is constructed, so it
     * is never null in updateTips, onSmsSent or onDestroy.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42500 ms left shows "42s".
            String text = millisUntilFinished / 1000 + "s";

            getCodeText.setText(text);
            // Keeps the resend view unclickable on every tick; onFinish makes it clickable again
            // and restores its label.
            getCodeText.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeText.setClickable(true);
            getCodeText.setText(getString(ResourceUtils.getStringId(context, "gsc_string_get_code")));
        }
    };
}

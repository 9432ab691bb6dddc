/*
 * Shows the second step of phone login: the user sees the number the code was sent to, types the
 * received SMS code and submits it, or asks for a new code once a 60-second countdown ends. Phone,
 * country code and captcha key arrive as router-injected fields. Clicks go through onViewClick to
 * SmsCodePresenter, which reports back through the PhoneLoginView callbacks here. A successful
 * resend replaces captchaKey and restarts the countdown, so the next submit carries the newest
 * key. Login results are tracked and logged, then lead either to the welcome route or to a route
 * or toast chosen by the error code.
 */
package com.calvalio.phone_login;

import android.content.Context;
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
import com.calvalio.base.service.ICommonService;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.phone_login.model.SmsResModel;
import com.calvalio.phone_login.mvp.PhoneLoginView;
import com.calvalio.phone_login.mvp.SmsCodePresenter;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_phone_login_library/SmsCodeActivity")
public class SmsCodeActivity extends BaseActivity<SmsCodePresenter> implements PhoneLoginView {
    public TextView submitButton;
    public TextView getCodeButton;
    public TextView phoneTipView;
    public EditText codeInput;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;
    /**
     * Filled from the "mobile" router extra; shown in the tip and sent with both the resend and
     * the login requests.
     */
    @Autowired(name = "mobile")
    public String phone;
    @Autowired(name = "country_code")
    public String countryCode;
    /**
     * Starts as the router extra, then is overwritten by onSmsSendSuccess with the key from each
     * newly sent code; submit reads it at click time.
     */
    @Autowired(name = "captcha_key")
    public String captchaKey;
    public ICommonService commonService;

    // 60 second countdown before the code can be requested again
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,400 ms left shows as "59"; the button is
            // made unclickable again on every tick.
            String tip = millisUntilFinished / 1000 + "";
            getCodeButton.setText(tip);
            getCodeButton.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            // Restores the get-code text and clickability; the anonymous timer reaches the
            // activity's context through the static accessor to look the string up by name.
            getCodeButton.setText(getString(ResourceUtils.getStringId(getAppContext(SmsCodeActivity.this), "gsc_string_get_code")));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tip and the countdown start on creation, so the resend button begins disabled even
        // though no send happened from this screen.
        showPhoneTip();
    }

    /**
     * Builds the tip as the resource text, then the country code, a space and the phone, and
     * starts the countdown; it writes to phoneTipView, so the views must already be bound.
     */
    public final void showPhoneTip() {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(ResourceUtils.getStringId(context, "gsc_string_sms_phone_tip")));
        sb.append(countryCode);
        sb.append(" ");
        sb.append(phone);
        phoneTipView.setText(sb.toString());
        countDownTimer.start();
    }

    @Override
    public void startBusiness() {
        // All four views share one listener, which hands clicks to onViewClick.
        submitButton.setOnClickListener(clickListener);
        getCodeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_sms_code");
    }

    @Override
    public void initView() {
        // Swaps the large logo for the small title bar and sets its text to the SMS-input string.
        logoImage.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceUtils.getStringId(context, "gsc_string_sms_input"));
    }

    @Override
    public void initListener() {
        // Binds every view field by looking up ids by resource name; initView, startBusiness and
        // showPhoneTip write to these fields, so they rely on this having run first.
        submitButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_submit"));
        getCodeButton = findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_get_code"));
        phoneTipView = findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_phone"));
        codeInput = findViewById(ResourceUtils.getViewId(context, "et_gsc_sms_code"));
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void afterInitViews() {
        // A new presenter is attached to this view; its result callbacks check that the view is
        // still attached.
        presenter = new SmsCodePresenter();
        presenter.attachView(this);
    }

    @Override
    public void onViewClick(View v) {
        // Ids are resolved by name on each click and compared in turn; the code is trimmed, so a
        // whitespace-only entry counts as empty in the presenter's check.
        if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_sms_submit")) {
            presenter.loginWithSmsCode(phone, countryCode, captchaKey, codeInput.getText().toString().trim());
        } else if (v.getId() == ResourceUtils.getViewId(context, "tv_gsc_sms_get_code")) {
            // Passes true for the agreement flag, so the presenter's terms check always passes for
            // this resend.
            presenter.sendSmsCode("login", phone, countryCode, true);
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            callbackLoginCancel();
        }
    }

    @Override
    public void onLoginSuccess(UserInfoModel model) {
        // Records login_result with type "3" and result "1", plus a page event with status "1",
        // before leaving the screen.
        trackLoginResult("login_result", false, "3", "1");
        logPageEvent("login", "phone_login", "1", model, model.code, model.message);
        // All activities are finished first, then the welcome route is opened with the user model
        // as a parcelable extra.
        finishAllActivities();
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity").withParcelable("model", model).navigation(SmsCodeActivity.this);
    }

    @Override
    public void onLoginFailure(UserInfoModel model) {
        trackLoginResult("login_result", false, "3", "2");
        logPageEvent("login", "phone_login", "0", model, model.code, model.custom_message);
        // Codes are compared as strings. 500001 and 500031 each open their own route with the
        // model. 500051 opens the anti route only when message is non-empty; otherwise it falls
        // through, like any other code, to a toast of custom_message.
        if (TextUtils.equals(String.valueOf(500001), model.code)) {
            //内测激活码页面
            Router.getInstance().build("/gsc_activate_library/ClosedBetaCodeActivity").withParcelable("model", model).navigation();
        } else if (TextUtils.equals(String.valueOf(500031), model.code)) {
            //三无账号选择页面
            Router.getInstance().build("/gsc_three_no_account_library/ThreeNoSelectActivity").withParcelable("model", model).navigation();
        } else if (TextUtils.equals(String.valueOf(500051), model.code) && !TextUtils.isEmpty(model.message)) {
            //未成年人防沉迷
            Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity").withString("anti_msg", model.message).withString("anti_type", "anti_ban").navigation();
        } else {
            ToastHelper.show(model.custom_message);
        }
    }

    @Override
    public void onSmsSendSuccess(SmsResModel response) {
        // Logs success, tells the user a code was sent, keeps the returned captcha key for the
        // next submit and restarts the countdown.
        logPageEvent("sms", "phone_login", "1", null, response.code, response.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_sms_tip")));
        captchaKey = response.captcha_key;
        countDownTimer.start();
    }

    @Override
    public void onSmsSendFailure(SmsResModel model) {
        // custom_message is empty here when the presenter could not parse the reply.
        logPageEvent("sms", "phone_login", "0", null, model.code, model.custom_message);
        ToastHelper.show(model.custom_message);
    }

    @Override
    public void onUserInfoSuccess(UserInfoModel model) {
    }

    @Override
    public void onUserInfoFailure(UserInfoModel model) {
    }

    /**
     * Builds the event attributes: "type" is set for "login_result" and "choose_account_type",
     * "result" only for "login_result", and any other event gets an empty map. For example,
     * ("login_result", false, "3", "2") gives {type=3, result=2}.
     */
    public final void trackLoginResult(String eventName, boolean isAuto, String loginType, String loginResult) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.equals(eventName, "choose_account_type") || TextUtils.equals(eventName, "login_result")) {
            map.put("type", loginType);
        }
        if (TextUtils.equals(eventName, "login_result")) {
            map.put("result", loginResult);
        }
        trackEvent("gsc_phone_login_library", "login", eventName, isAuto, map);
    }

    public static TextView getCodeView(SmsCodeActivity activity) {
        return activity.getCodeButton;
    }

    /**
     * Lets the anonymous timer reach the activity's context field.
     */
    public static Context getAppContext(SmsCodeActivity activity) {
        return activity.context;
    }
}

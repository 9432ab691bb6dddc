/*
 * SMS relogin screen where the user picks an area code from AreaManager's country list and
 * requests a code. The user then submits the phone number, area code, SMS code and the captcha_key
 * from the last SMS response through PhoneLoginPresenter. A sent code starts a 60 s countdown that
 * locks the get-code button, and onDestroy cancels the timer. Login results are routed as on the
 * account relogin screen, with tracking tagged as phone login.
 */
package com.calvalio.login_failure;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.AreaManager;
import com.calvalio.base.area.CountryModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;
import com.calvalio.login_failure.model.SmsResModel;
import com.calvalio.login_failure.mvp.PhoneLoginPresenter;
import com.calvalio.login_failure.mvp.PhoneLoginView;

import java.util.HashMap;

import unnamed.ToastHelper;

@Route(path = "/gsc_login_failure_library/AgainLoginSmsCodeActivity")
public class AgainLoginSmsCodeActivity extends BaseActivity<PhoneLoginPresenter> implements PhoneLoginView {

    public ImageView ivBack;
    public ImageView ivClose;
    public ImageView ivLogo;
    public LinearLayout llLogoSmall;
    public TextView tvLogoSmall;
    public EditText etPhone;
    public RelativeLayout rlArea;
    public TextView tvArea;
    public EditText etSmsCode;
    public TextView tvGetCode;
    public TextView tvSubmit;
    public TextView tvChangePhone;

    /**
     * Index into AreaManager's country list. It starts at 0 to match the label set by
     * updateAreaText and changes only through the area popup.
     */
    public int areaIndex = 0;
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    /**
     * Null until a code has been sent, so a submit before that sends an empty captcha key.
     */
    public SmsResModel smsResult;
    // 60 s resend countdown shown on the get-code button.
    public CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds, so 59500 ms shows "59s"; every tick also makes
            // the button unclickable.
            String content = millisUntilFinished / 1000L + "s";
            tvGetCode.setText(content);
            tvGetCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again and restores its label once the 60 s have passed.
            tvGetCode.setClickable(true);
            tvGetCode.setText(AgainLoginSmsCodeActivity.this.getString(ResourceUtils.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_again_login_sms");
    }

    @Override
    public void initView() {
        // Uses views bound in initListener, which must run first.
        ivLogo.setVisibility(View.GONE);
        llLogoSmall.setVisibility(View.VISIBLE);
        tvLogoSmall.setText(ResourceUtils.getStringId(context, "gsc_string_login_re"));
    }

    @Override
    public void initListener() {
        tvChangePhone = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_phone_sms_change_re"));
        etPhone = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_again_phone_re"));
        rlArea = (RelativeLayout) findViewById(ResourceUtils.getViewId(context, "rl_gsc_again_area"));
        tvArea = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_again_area"));
        etSmsCode = (EditText) findViewById(ResourceUtils.getViewId(context, "et_gsc_phone_sms_code_re"));
        tvGetCode = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_get_phone_code_re"));
        tvSubmit = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gsc_phone_sms_submit_re"));
        ivBack = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        ivClose = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        ivLogo = (ImageView) findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        llLogoSmall = (LinearLayout) findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        tvLogoSmall = (TextView) findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void afterInitViews() {
        // Created here so that the presenter calls in onViewClick have a target.
        presenter = new PhoneLoginPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer from updating the button after the screen is destroyed.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    public void startBusiness() {
        tvGetCode.setOnClickListener(clickListener);
        tvSubmit.setOnClickListener(clickListener);
        ivBack.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        rlArea.setOnClickListener(clickListener);
        tvChangePhone.setOnClickListener(clickListener);
        updateAreaText();
    }

    public final void updateAreaText() {
        // Reads index 0, so the country list must be non-empty; an empty list throws
        // IndexOutOfBoundsException.
        String area = getString(ResourceUtils.getStringId(context, "gsc_string_add")) + AreaManager.getInstance().getCountries().get(0).areaCode;
        tvArea.setText(area);
    }

    @Override
    public void onViewClick(View view) {

        if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_phone_sms_submit_re")) {
            // The phone number is sent untrimmed but the SMS code is trimmed. The area code
            // follows the current areaIndex.
            presenter.loginByPhone(etPhone.getText().toString(), AreaManager.getInstance().getCountries().get(areaIndex).areaCode,
                    smsResult != null ? smsResult.captcha_key : "", etSmsCode.getText().toString().trim());
        } else if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_sms_get_phone_code_re")) {
            // Requests a code with purpose "login" for the number and area code shown at the time
            // of the click.
            presenter.sendSmsCode("login", etPhone.getText().toString(), AreaManager.getInstance().getCountries().get(areaIndex).areaCode, true);
        } else if (view.getId() == ResourceUtils.getViewId(context, "tv_gsc_phone_sms_change_re")) {
            // Changing the phone only finishes this screen, returning to whichever screen opened
            // it.
            finish();
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_back")) {
            finish();
        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_gs_title_close")) {
            // Unlike back, close cancels the whole login through callbackLoginCancel.
            callbackLoginCancel();
        } else if (view.getId() == ResourceUtils.getViewId(context, "rl_gsc_again_area")) {
            // Shows the country list as a popup anchored to the area row. A tapped item updates
            // areaIndex and the label, so later sends and submits use that area code.
            ViewUtils.getInstance().buildPopup(context, AreaManager.getInstance().getCountries(), 311, 250).showAt(context, rlArea, -17, -58,
                    ResourceUtils.getStyleId(context, "gsc_pop_anim")).setItemClickListener(new ViewUtils.ItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    areaIndex = pos;
                    tvArea.setText(AgainLoginSmsCodeActivity.this.getString(ResourceUtils.getStringId(context, "gsc_string_add")) +
                            AreaManager.getInstance().getCountries().get(pos).areaCode);
                }
            });
        }
    }

    @Override
    public void onSmsSent(SmsResModel data) {
        // The SMS outcome is logged with no user model, since none exists yet.
        logPageEvent("again_sms", "phone_login", "1", null, data.code, data.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_sms_tip")));
        smsResult = data;
        // The countdown starts only after a successful send, so after an error the button stays
        // clickable for a retry.
        countDownTimer.start();
    }

    @Override
    public void onSmsError(SmsResModel error) {
        logPageEvent("again_sms", "phone_login", "0", null, error.code, error.custom_message);
        ToastHelper.show(error.custom_message);
    }

    @Override
    public void onLoginSuccess(UserInfoModel data) {
        // On success the result is tracked as "1", all screens are cleared, and the welcome screen
        // opens with the returned user.
        trackRelogin("relogin_result", false, "1");
        logPageEvent("again_login", "phone_login", "1", data, data.code, data.message);
        finishAllActivities();
        Router.getInstance().build("/gsc_welcome_library/WelcomeActivity").withParcelable("model", data).navigation(this);
    }

    @Override
    public void onLoginError(UserInfoModel error) {
        trackRelogin("relogin_result", false, "2");
        logPageEvent("again_login", "phone_login", "0", error, error.code, error.custom_message);
        // Uses the same string-compared routing as the account screen. "500001", "500031", and
        // "500051" with a non-empty message each get their own screen; anything else shows
        // custom_message as a toast.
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

    // Result events carry the login type ("2" = phone login) and the result.
    public final void trackRelogin(String eventName, boolean showAddress, String result) {
        // In this class only relogin_result events reach here, so the map always gets a type and a
        // result.
        HashMap<String, String> properties = new HashMap<>();
        if (TextUtils.equals(eventName, "relogin_result")) {
            properties.put("type", "2");
            properties.put("result", result);
        }
        trackEvent("gsc_login_failure_library", "relogin", eventName, showAddress, properties);
    }
}

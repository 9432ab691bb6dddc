/*
 * Runs the phone-binding step: the user picks an area code, requests an SMS code, then submits
 * phone, code and account data to bind. Every click goes through onViewClick into
 * AccountBindPresenter, which answers through the four AccountBindView callbacks. Three pieces of
 * state link the steps: selectedCountryIndex, smsRes and the 60-second timer. The area-code index
 * chooses the code sent with both requests, and the SmsResModel saved on SMS success supplies the
 * captcha key for binding. A successful bind routes to ThreeNoSuccessActivity with the returned
 * model.
 */
package com.calvalio.three_no_account;

import android.os.CountDownTimer;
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
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;
import com.calvalio.three_no_account.model.SmsResModel;
import com.calvalio.three_no_account.mvp.AccountBindPresenter;
import com.calvalio.three_no_account.mvp.AccountBindView;

import unnamed.ToastHelper;

@Route(path = "/gsc_three_no_account_library/ThreeNoPhoneActivity")
public class ThreeNoPhoneActivity extends BaseActivity<AccountBindPresenter> implements AccountBindView {

    /**
     * View references start null and are assigned in initListener by looking up resource names, so
     * any method that touches them must run after initListener.
     */
    public EditText phoneInput;
    public EditText smsCodeInput;
    public RelativeLayout areaLayout;
    public TextView areaText;
    public TextView getCodeText;
    public TextView nextText;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout titleLogoLayout;
    public TextView titleText;
    /**
     * Injected by the router under the "model" key; supplies access_key and uid for binding and is
     * the user logged on bind errors.
     */
    @Autowired(name = "model")
    public UserInfoModel userInfo;
    /**
     * Set on SMS success and cleared on SMS error; a null value makes the bind request send an
     * empty captcha key.
     */
    public SmsResModel smsRes;
    /**
     * Index into CountryManager's country list; the default of 0 matches the entry refreshAreaText
     * shows at start.
     */
    public int selectedCountryIndex = 0;
    /**
     * Counts 60 seconds in 1-second steps and shows whole seconds remaining; for example, 59400 ms
     * left gives 59400 / 1000 = 59, shown as "59s".
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String codeString = (millisUntilFinished / 1000) + "s";
            getCodeText.setText(codeString);
            getCodeText.setClickable(false);
        }

        @Override
        public void onFinish() {
            getCodeText.setClickable(true);
            getCodeText.setText(getString(ResourceUtils.getStringId(context, "gsc_string_get_code")));
        }
    };

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_three_no_bind");
    }

    /**
     * Uses logoImage, titleLogoLayout and titleText, so it only works if initListener has already
     * assigned them.
     */
    @Override
    public void initView() {
        logoImage.setVisibility(View.GONE);
        titleLogoLayout.setVisibility(View.VISIBLE);
        titleText.setText(ResourceUtils.getStringId(context, "gsc_string_bind_safe_phone"));
    }

    @Override
    public void initListener() {
        // phone_number
        phoneInput = findViewById(ResourceUtils.getViewId(context, "et_gsc_three_phone"));
        // sms_code
        smsCodeInput = findViewById(ResourceUtils.getViewId(context, "et_gsc_sms_three_code"));
        // area
        areaLayout = findViewById(ResourceUtils.getViewId(context, "rl_gsc_three_no_area"));
        areaText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_three_area"));
        // get code
        getCodeText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_sms_get_three_code"));
        // next step
        nextText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_three_no_next"));

        // header
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoImage = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        titleLogoLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        titleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
    }

    @Override
    public void afterInitViews() {
        // The presenter is created and attached here, before startBusiness wires the click
        // listeners that call it.
        presenter = new AccountBindPresenter();
        presenter.attachView(this);
    }

    @Override
    public void startBusiness() {
        areaLayout.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        getCodeText.setOnClickListener(clickListener);
        nextText.setOnClickListener(clickListener);

        // Called while selectedCountryIndex is still 0, so the label and the index agree.
        refreshAreaText();
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(this.context, "tv_gsc_sms_get_three_code")) {
            // Sends the phone text as typed with the area code at selectedCountryIndex; no input
            // check is done here.
            presenter.requestSmsCode("bind_tel", this.phoneInput.getText().toString(), CountryManager.getInstance().getCountryList().get(this.selectedCountryIndex).areaCode);
        } else if (v.getId() == ResourceUtils.getViewId(this.context, "iv_gs_title_back")) {
            this.finish();
        } else if (v.getId() == ResourceUtils.getViewId(this.context, "iv_gs_title_close")) {
            callbackLoginCancel();
        } else if (v.getId() == ResourceUtils.getViewId(this.context, "tv_gsc_three_no_next")) {
            // Uses captcha_key from the last successful SMS response, or an empty string if no SMS
            // has succeeded since the last error.
            presenter.bindAccount(userInfo.access_key, userInfo.uid, phoneInput.getText().toString(), CountryManager.getInstance().getCountryList().get(this.selectedCountryIndex).areaCode, smsRes != null ? smsRes.captcha_key : "", smsCodeInput.getText().toString());

        } else if (v.getId() == ResourceUtils.getViewId(this.context, "rl_gsc_three_no_area")) {
            // Opens a popup listing every country, anchored at the area row and using the pop
            // animation style.
            ViewUtils.getInstance().build(context, CountryManager.getInstance().getCountryList(), 311, 240).show(this.context, areaLayout,
                    -17, -58, ResourceUtils.getStyleId(this.context, "gsc_pop_anim"))
                    .setOnItemClickListener(new ViewUtils.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The stored index decides the area code for later SMS and bind
                            // requests; the label is the "add" string followed by that code.
                            selectedCountryIndex = position;

                            String areaCodeString =
                                    getString(ResourceUtils.getStringId(context, "gsc_string_add")) + CountryManager.getInstance().getCountryList().get(position).areaCode;
                            areaText.setText(areaCodeString);
                        }
                    });
        }
    }

    /**
     * Always shows list entry 0 regardless of selectedCountryIndex; an empty country list throws
     * IndexOutOfBoundsException.
     */
    public final void refreshAreaText() {
        // area
        String areaCodeString =
                getString(ResourceUtils.getStringId(context, "gsc_string_add")) + CountryManager.getInstance().getCountryList().get(0).areaCode;
        areaText.setText(areaCodeString);
    }

    @Override
    public void onSmsSent(SmsResModel smsResModel) {
        logPageEvent("sms",
                "phone_bind",
                "1",
                null,
                smsResModel.code,
                smsResModel.message);
        ToastHelper.show(getString(ResourceUtils.getStringId(context, "gsc_string_bind_safe_phone")));
        // Keeps the response so its captcha_key goes with the next bind request; the timer then
        // locks the button for 60 seconds.
        this.smsRes = smsResModel;
        countDownTimer.start();
    }

    @Override
    public void onSmsError(SmsResModel smsResModel) {
        logPageEvent("sms",
                "phone_bind",
                "0",
                null,
                smsResModel.code,
                smsResModel.custom_message);
        // Clearing the response makes a later bind send an empty captcha key rather than one from
        // an older SMS.
        this.smsRes = null;
        ToastHelper.show(smsResModel.custom_message);
    }

    @Override
    public void onBindError(UserInfoModel userInfoModel) {
        // Logs the user that was passed in, not the error model, along with the error's code and
        // custom message.
        logPageEvent("bind",
                "phone_bind",
                "0",
                userInfo,
                userInfoModel.code,
                userInfoModel.custom_message);

        ToastHelper.show(userInfoModel.custom_message);
    }

    @Override
    public void onBindSuccess(UserInfoModel userInfoModel) {
        logPageEvent("bind",
                "phone_bind",
                "1",
                userInfoModel,
                userInfoModel.code,
                userInfoModel.message);
        // This screen stays in the back stack after routing.
        Router.getInstance()
                .build("/gsc_three_no_account_library/ThreeNoSuccessActivity")
                .withParcelable("model", userInfoModel)
                .navigation(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks do not update views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

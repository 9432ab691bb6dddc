/*
 * Drives the phone branch of password reset. The user picks a country from a popup, types a number
 * and must tick the agreement box. Next stores the number and the code of the chosen country, then
 * asks the presenter to send an SMS. A successful send opens the SMS-code screen with the stored
 * number, that country code and the returned captcha key; a failure shows the server's message.
 * The other view callbacks are left empty.
 */
package com.calvalio.pwd_forgot;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.annotation.annotation.Route;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.area.CountryManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.utils.ResourceUtils;
import com.calvalio.base.utils.ViewUtils;
import com.calvalio.base.widget.GSCheckTextView;
import com.calvalio.base.widget.GSEditText;
import com.calvalio.pwd_forgot.model.CheckSmsModel;
import com.calvalio.pwd_forgot.model.ModifyPwdResModel;
import com.calvalio.pwd_forgot.model.SmsResModel;
import com.calvalio.pwd_forgot.mvp.ForgotPwdPresenter;
import com.calvalio.pwd_forgot.mvp.ForgotPwdView;

import unnamed.ToastHelper;

@Route(path = "/gsc_pwd_forgot_library/ForgotPwdPhoneActivity")
public class ForgotPwdPhoneActivity extends BaseActivity<ForgotPwdPresenter> implements ForgotPwdView {

    public TextView nextButton, areaCodeText;
    public GSEditText phoneInput;
    public GSCheckTextView agreementCheck;
    public RelativeLayout areaLayout;
    public ImageView backButton, closeButton, logoView;
    public LinearLayout smallTitleLayout;
    public TextView smallTitleText;

    /**
     * Set only when next passes validation, so it holds the number the code was sent to, not the
     * live text.
     */
    public String phoneNumber = "";
    /**
     * Index into CountryManager's list. It stays 0, the first country, until the user picks one
     * from the popup.
     */
    public int countryIndex = 0;
    /**
     * Country code captured when next is pressed, so onSmsCodeSent forwards the code that was sent.
     */
    public String countryCode = "";

    @Override
    public void onSmsCodeSent(SmsResModel smsResModel) {
        // The country code is the one captured when the code was requested.
        Router.getInstance().build("/gsc_pwd_forgot_library/ForgotPwdSmsCodeActivity")
                .withString("mobile", phoneNumber)
                .withString("country_code", countryCode)
                .withString("captcha_key", smsResModel.captcha_key)
                .navigation(this);
    }

    @Override
    public void onUserInfoReceived(UserInfoModel userInfoModel) {

    }

    @Override
    public void onSmsCodeFailed(SmsResModel smsResModel) {
        // Shows the message from the failed response; the user stays on this screen.
        ToastHelper.show(smsResModel.custom_message);
    }

    @Override
    public void onCheckSmsFailed(CheckSmsModel checkSmsModel) {

    }

    @Override
    public void onModifyPwdReceived(ModifyPwdResModel modifyPwdResModel) {

    }

    @Override
    public void onUserInfoFailed(UserInfoModel userInfoModel) {

    }

    @Override
    public void onCheckSmsSuccess(CheckSmsModel checkSmsModel) {

    }

    @Override
    public void onModifyPwdFailed(ModifyPwdResModel modifyPwdResModel) {

    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(context, "gsc_activity_forgot_pwd_phone");
    }

    @Override
    public void initView() {
        // Relies on the views found in initListener, so it depends on initListener having run
        // first.
        logoView.setVisibility(View.GONE);
        smallTitleLayout.setVisibility(View.VISIBLE);
        smallTitleText.setText(ResourceUtils.getStringId(context, "gsc_string_forgot_pwd"));
    }

    @Override
    public void initListener() {
        // Views are found by resource name, so the layout must define these exact names.
        nextButton = findViewById(ResourceUtils.getViewId(context, "tv_gs_forgot_pwd_code"));
        backButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_close"));
        logoView = findViewById(ResourceUtils.getViewId(context, "iv_gs_title_logo"));
        smallTitleLayout = findViewById(ResourceUtils.getViewId(context, "ll_gs_title_logo_small"));
        smallTitleText = findViewById(ResourceUtils.getViewId(context, "tv_gs_title_logo_small"));
        areaLayout = findViewById(ResourceUtils.getViewId(context, "rl_gsc_area"));
        areaCodeText = findViewById(ResourceUtils.getViewId(context, "tv_gsc_phone_area"));
        phoneInput = findViewById(ResourceUtils.getViewId(context, "et_gsc_phone_input"));
        agreementCheck = findViewById(ResourceUtils.getViewId(context, "ck_gsc_agrement"));
    }

    @Override
    public void afterInitViews() {
        // The presenter must exist before the next handler in startBusiness calls sendSms.
        this.presenter = new ForgotPwdPresenter();
        ((ForgotPwdPresenter) presenter).attachView(this);
    }

    @Override
    public void startBusiness() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, then the number and country code are stored, and only
                // then is the SMS requested. onSmsCodeSent reads those stored values.
                if (isInputValid(ForgotPwdPhoneActivity.this)) {
                    setPhoneNumber(ForgotPwdPhoneActivity.this, getPhoneInput(ForgotPwdPhoneActivity.this).getText().toString());
                    countryCode = CountryManager.getInstance().getCountries().get(getCountryIndex(ForgotPwdPhoneActivity.this)).code;
                    // Sent with the type "login" even though this is the reset flow.
                    presenter.sendSms("login", getPhoneNumber(ForgotPwdPhoneActivity.this), countryCode);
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
                // Reports a cancel before closing every activity.
                submitForm(ForgotPwdPhoneActivity.this);
                finishAllActivities();
            }
        });

        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a popup of all countries anchored to the area layout. A tap stores the
                // position, which the next click uses.
                ViewUtils.getInstance().createPopup(getLayoutContext(ForgotPwdPhoneActivity.this), CountryManager.getInstance().getCountries(), 311, 230).showPopup(
                        getDialogContext(ForgotPwdPhoneActivity.this), getAreaLayout(ForgotPwdPhoneActivity.this), -16, -55, 0)
                        .setOnItemClickListener(new ViewUtils.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                setCountryIndex(ForgotPwdPhoneActivity.this, position);
                                // The label is the gsc_string_add text followed by the chosen
                                // country's code.
                                String countryText = getString(ResourceUtils.getStringId(getResourceContext(ForgotPwdPhoneActivity.this), "gsc_string_add")) + CountryManager.getInstance().getCountries().get(position).code;
                                getAreaCodeView(ForgotPwdPhoneActivity.this).setText(countryText);
                            }
                        });
            }
        });
    }

    /**
     * Checks the phone field first, then the agreement box, and stops at the first failure with a
     * toast. The number's format and length are not checked.
     */
    public final boolean validateInput() {
        Context context = getContext();
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            ToastHelper.show(context.getString(ResourceUtils.getStringId(context, "gsc_string_tip_phone_input")));
            return false;
        } else if (!agreementCheck.isChecked()) {
            ToastHelper.show(context.getString(ResourceUtils.getStringId(context, "gsc_string_tip_terms")));
            return false;
        }
        return true;
    }

    /**
     * The static helpers below only forward to instance members and fields; the anonymous
     * listeners use them.
     */
    public static boolean isInputValid(ForgotPwdPhoneActivity activity) {
        return activity.validateInput();
    }

    public static GSEditText getPhoneInput(ForgotPwdPhoneActivity activity) {
        return activity.phoneInput;
    }

    public static int getCountryIndex(ForgotPwdPhoneActivity activity) {
        return activity.countryIndex;
    }

    /**
     * Returns the index it stored, so it can be used as a value.
     */
    public static int setCountryIndex(ForgotPwdPhoneActivity activity, int index) {
        return activity.countryIndex = index;
    }

    public static String getPhoneNumber(ForgotPwdPhoneActivity activity) {
        return activity.phoneNumber;
    }

    public static String setPhoneNumber(ForgotPwdPhoneActivity activity, String phone) {
        return activity.phoneNumber = phone;
    }

    public static Context getLayoutContext(ForgotPwdPhoneActivity activity) {
        return activity.context;
    }

    public static RelativeLayout getAreaLayout(ForgotPwdPhoneActivity activity) {
        return activity.areaLayout;
    }

    public static Context getDialogContext(ForgotPwdPhoneActivity activity) {
        return activity.context;
    }

    public static Context getResourceContext(ForgotPwdPhoneActivity activity) {
        return activity.context;
    }

    public static TextView getAreaCodeView(ForgotPwdPhoneActivity activity) {
        return activity.areaCodeText;
    }

    /**
     * Reports the cancel through callbackLoginCancel on the given activity.
     */
    public static void submitForm(ForgotPwdPhoneActivity activity) {
        activity.callbackLoginCancel();
    }
}
